/*
 * Encodes and decodes a DER SEQUENCE of an algorithm identifier and a bit string holding a public
 * key. On decode it builds publicKey from the key bytes according to the algorithm OID. The listed
 * OIDs lead to RsaPublicKey, DsaPublicKey or a raw BitString, and any other OID throws.
 */
package JalraNex;

class SubjectPublicKeyInfoParser extends AsnExtension
{
	AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	BitString keyValue = new BitString();
	AsnExtension publicKey = null;

	public SubjectPublicKeyInfoParser()
	{
		tag = 0x30;	// identifier
	}

	@Override
	public void encode(AsnWriter buffer) throws AsnException
	{
		AsnWriter raw = new AsnWriter();
		algorithm.encode(raw);
		keyValue.encode(raw);

		// encode writes only algorithm and keyValue; publicKey is not encoded.
		raw.wrapWithTag(tag);
		buffer.write(raw.toByteArray());
	}

	@Override
	protected int parseContent(byte[] content, int pos)
	{
		pos = algorithm.decode(content, pos);
		if(!algorithm.valid)
		{
			// An invalid algorithm or bit string returns early and leaves publicKey null.
			return pos;
		}
		pos = keyValue.decode(content, pos);
		if(!keyValue.valid)
		{
			return pos;
		}

		// Check first byte.
		byte[] bits = keyValue.data;
		// In DER the first content byte counts unused bits. It must be 0, and the key is the bytes
		// after it.
		if(bits[0] != 0)
		{
			throw new AsnException(225, "Unrecognized public key format.");
		}

		byte[] key = new byte[bits.length - 1];
		System.arraycopy(bits, 1, key, 0, key.length);

		if(algorithm.algorithmId.value.equals("1.2.840.113549.1.1.1") || algorithm.algorithmId.value.equals("1.2.840.113549.1.1.10"))
		{
			publicKey = new RsaPublicKey();
			publicKey.decode(key, 0);
		}
		else if(algorithm.algorithmId.value.equals("1.2.840.10040.4.1"))
		{
			publicKey = new DsaPublicKey();
			publicKey.decode(key, 0);
		}
		else if(algorithm.algorithmId.value.equals("1.2.840.10045.2.1"))
		{
			publicKey = new BitString(key);
		}
		else if(algorithm.algorithmId.value.equals("1.3.101.112") || algorithm.algorithmId.value.equals("1.3.101.113"))
		{
			// Raw value.
			publicKey = new BitString(key);
		}
		else if(algorithm.algorithmId.value.equals("1.3.101.110") || algorithm.algorithmId.value.equals("1.3.101.111"))
		{
			// Raw value.
			publicKey = new BitString(key);
		}
		else
		{
			throw new AsnException(225, "Unrecognized public key format (algorithm: " + algorithm.algorithmId.value + ").");
		}

		return nextPosition(content, pos);
	}
}
