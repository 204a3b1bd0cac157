/*
 * Encodes and decodes one subject alternative name entry as a context-tagged ASN.1 value, keeping
 * its text in value. encode writes the tag, then either the raw bytes of value or, for type 7,
 * four address bytes parsed from dotted decimal. decode reads the type number from the tag and
 * picks an inner decoder. It turns the inner contents back into text, and returns the start
 * position unchanged when the element is invalid.
 */
package JalraNex;

class SubjectAltNameExtension extends AsnExtension
	{
	String value = "";
	int tagType = 0;

	public SubjectAltNameExtension()
		{
		// The low four bits of tag are the name type number that encode switches on.
		tag = 0xA0;
		}

	@Override
	public void encode(AsnWriter asnWriter) throws AsnException
		{
		AsnWriter contentWriter = new AsnWriter();
		contentWriter.writeTag(tag);

		tagType = (tag & 0xF);

		switch (tag & 0xF)
			{
			case 0x1: //rfc822Name
			case 0x2: //dNSName
			case 0x6: //uniformResourceIdentifier
				{
				contentWriter.writeBytes(AsnUtil.toBytes(value));
				break;
				}

			case 0x7: //iPAddress
				{
				// Explode the 4-byte IP address
				String[] exploded = StringUtil.split(value, ".");

				// Exactly four dot-separated parts are required; each is masked to one byte, so
				// 300 becomes 44, and a non-numeric part makes parseInt throw.
				if (exploded.length != 4)
					{
					throw new AsnException(value + " not supported");
					}

				byte[] bytes = new byte[4];

				bytes[0] = (byte)(Integer.parseInt(exploded[0]) & 0xFF);
				bytes[1] = (byte)(Integer.parseInt(exploded[1]) & 0xFF);
				bytes[2] = (byte)(Integer.parseInt(exploded[2]) & 0xFF);
				bytes[3] = (byte)(Integer.parseInt(exploded[3]) & 0xFF);

				contentWriter.writeBytes(bytes);

				break;
				}

			default:
				throw new AsnException("SubjectAltName:" + tag + " not supported.");
			}

		asnWriter.write(contentWriter.toByteArray());
		}

	@Override
	public int decode(byte[] decodeFrom, int position)
		{
		if (position >= decodeFrom.length)
			{
			return position;
			}

		int startIndex = position;
		AsnExtension value = null;

		// Type numbers outside 0 and 7 (directory name and the rest) are read as strings.
		tagType = readTag(decodeFrom, position) & 0xF;

		switch (tagType)
			{
			case 0x0:
				value = new OtherNameAsn();
				break;

			case 0x1:
				value = new StringAsn();
				break;

			case 0x2:
				value = new StringAsn();
				break;

			case 0x6:
				value = new StringAsn();
				break;

			case 0x7:
				value = new IpAddressAsn();
				break;

			default:
				value = new StringAsn();
				break;
			}

		// Store the tag as a context-specific tag
		tag = tagType | 0x80;

		value.setTag(readTag(decodeFrom, position));
		position = value.decode(decodeFrom, position);

		// An invalid element returns the starting index, so the caller sees nothing consumed.
		if (!value.valid)
			{
			return startIndex;
			}

		// For an other name with this OID, the inner contents are read up to the first zero byte,
		// or to the end if there is none.
		if (tagType == 0x00 && ((OtherNameAsn)value).typeId.oid.equals("1.3.6.1.4.1.311.20.2.3"))
			{
			// Other name: read the value up to the first zero byte
			byte[] valueBytes = ((OtherNameAsn)value).intermediate.inner.contents;
			int nullAt = 0;

			for (; nullAt < valueBytes.length && valueBytes[nullAt] != 0; nullAt++)
				{ }

			this.value = AsnUtil.decodeString(valueBytes, 0, nullAt);
			}
		else if (tagType == 0x07)
			{
			// Format the address as dotted decimal
			if (value.contents.length != 4)
				{
				throw new AsnException(446, "Error decoding.");
				}

			// Each byte is masked with 0xff so it prints unsigned, e.g. byte -64 gives 192.
			this.value = (value.contents[0] & 0xff) + "." + (value.contents[1] & 0xff) + "." + (value.contents[2] & 0xff) + "." + (value.contents[3] & 0xff);
			}
		else
			{
			this.value = StringUtil.fromBytes(value.contents);
			}

		// Offset and length come from the inner decoder, not from this element's own header.
		offset = value.offset;
		length = value.length;

		return nextPosition(decodeFrom, position);
		}
	}
