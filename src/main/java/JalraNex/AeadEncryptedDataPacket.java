/*
 * Reads and writes the header of an AEAD-encrypted packet: version 1, cipher and AEAD ids,
 * chunk-size exponent, IV and an optional tag. Its body runs through a chunked AEAD cipher.
 * loadContent and flushContent both feed bytes to processChunks. processChunks keeps a partial
 * chunk, the chunk index and a running byte count in fields, so its state carries from one call to
 * the next. Each chunk gets a fresh cipher whose nonce and associated data carry that chunk's
 * index. The data ends with a tag that is recomputed over the total byte count and compared.
 * setSessionKey must run first, because it sizes plainChunk and supplies the key.
 */
package JalraNex;

// Packet with tag 20 holding data encrypted with an AEAD algorithm in chunks.
public class AeadEncryptedDataPacket extends PgpPacket
{
	private byte cipherAlgorithm;
	private byte aeadAlgorithm;
	private int chunkSizeExponent;
	private byte[] iv;
	private byte[] authTag;
	private boolean aeadStarted;
	/**
	 * Holds one loadContent read until processChunks takes it. It is emptied after each call, and
	 * a single read is at most 131072 bytes, half its size.
	 */
	private byte[] chunkBuffer = new byte[256 * 1024];
	private int chunkBufferLength;
	/**
	 * Collects one chunk of chunk-size plus tag-length bytes. A partly filled chunk stays here
	 * between processChunks calls until it fills or the data is complete.
	 */
	private byte[] plainChunk;
	private int plainChunkLength;
	/**
	 * Sum of the lengths returned by cipher.process so far. computeFinalTag writes it into the
	 * final associated data.
	 */
	private long processedBytes;
	/**
	 * Index of the next chunk to start. It goes into both the associated data and the nonce.
	 */
	private long chunkIndex;
	private byte[] sessionKey;
	private AeadCipher cipher;



	public AeadEncryptedDataPacket() {
		super();
		setTag(20);
		cipherAlgorithm = 9;
		aeadAlgorithm = 2;
		chunkSizeExponent = 6;
		chunkIndex = 0L;
		chunkBufferLength = 0;
		plainChunkLength = 0;
		processedBytes = 0L;

	}

	/**
	 * Must be called before any data is processed; it sizes the chunk buffer and keeps the first
	 * keyLength bytes of the key.
	 */
	public void setSessionKey(byte[] sessionKey, int keyLength) throws AsnException {
		prepare();
		// flushContent runs processChunks only once this flag is set. Before that it writes an
		// empty body.
		aeadStarted = true;
		//	A chunk holds 2^(exponent + 6) bytes plus room for the tag
		int initialLength = (1 << chunkSizeExponent + 6);
		int tagLength = PgpUtil.getTagLength(aeadAlgorithm);

		// For exponent 6 this is 4096 + tagLength bytes. processChunks counts a chunk as full only
		// at this whole length, tag included.
		this.plainChunk = new byte[initialLength + tagLength];
		plainChunkLength = 0;
		processedBytes = 0L;

		this.sessionKey = Bytes.copyOf(sessionKey,0,keyLength);



	}

	@Override
	protected void writeBody(PacketWriter out) throws AsnException {
		// Writing needs an IV. Unless the packet is dynamic, it also needs a stored tag; otherwise
		// error 113 is thrown.
		if(iv == null || (
		         !isDynamic()
		&&   authTag == null)) {
			throw new AsnException(113,PgpUtil.getErrorMessage(113));
		}
		//	Version
		writeNumber(out,0x01,1);
		writeNumber(out,cipherAlgorithm,1);
		writeNumber(out, aeadAlgorithm,1);
		writeNumber(out, chunkSizeExponent,1);
		out.write(iv,iv.length);
		if(authTag != null) {
			out.write(authTag,authTag.length);
		}
		
	}

	@Override
	protected void readBody() throws AsnException {
		int version = readNumber(1);
		if(version  != 1) {
			throw new AsnException(108,"Do not support version " + version + " AEAD Encrypted Data Packet.");
		}

		cipherAlgorithm = (byte)readNumber(1);

		aeadAlgorithm = (byte)readNumber(1);
		// The IV length: 15 for algorithm 2 and 16 otherwise.
		int ivLength = getNonceLength(aeadAlgorithm);
		// The nonce length is computed before this check, but any id other than 2 is rejected
		// here, so only 15-byte IVs pass.
		if(aeadAlgorithm != 2) {
			throw new AsnException(108,"Do not support AEAD Algorithm ID " + aeadAlgorithm);
		}
		chunkSizeExponent = readNumber(1);
		// A streamed packet reads just the IV here and leaves the body for loadContent. Otherwise
		// the IV and authTag both come from readBytes, the tag with a length argument of -1.
		if(isStreamed()) {

			iv = new byte[ivLength];
			readData(iv,ivLength);
			authTag = null;
		} else {
			iv = readBytes(ivLength);
			authTag = readBytes(-1);
		}
	}

	@Override
	public String toString() {
		prepare();
		super.toString();
		text.append("\r\n\tVersion: 1");
		text.append("\r\n\tCipher Algorithm: ");
		text.append(PgpUtil.getCipherName(cipherAlgorithm));

		text.append("\r\n\tAEAD Algorithm: ");
		text.append(PgpUtil.getAeadName(aeadAlgorithm));

		text.append("\r\n\tChunk Size: ");
		text.append(chunkSizeExponent);

		text.append("\r\n\tIV: ");
		if(iv != null) {
			PgpUtil.appendHex(iv,iv.length,text);
		}

		text.append("\r\n\tEncrypted Data: ");
		if(!isStreamed()) {
			if(isDynamic()) {	
				text.append("[Dynamic Data]");
			}
		} else {
			text.append("[Dynamic Data]");
			text.append(", len = ");
			text.append(getRemaining());
		}
		return text.getValue();
	}

	@Override
	public int getPacketVersion() {
		return 4;
	}

	@Override
	protected void loadContent() throws AsnException {
		this.bufferOffset = 0;
		bufferLength = 0;
		byte[] input = new byte[131072];
		// complete becomes true when no data is left at the start or getRemaining() reaches 0
		// after a read. processChunks then takes the last tag-length bytes of the input as the
		// final tag.
		boolean complete = !hasMoreData();
		int inputLength;
		do  {
			inputLength = readData(input,input.length);
			if(!complete) {	
				if(getRemaining() == 0) {
					complete = true;
				}
			}

			if(inputLength  > 0) {	
				PgpUtil.copy(input,0,chunkBuffer,chunkBufferLength,inputLength);
				chunkBufferLength += inputLength;
			}
			if(chunkBufferLength > 0) {
				try {
					// The whole buffer is handed over each time, so its length can go back to 0
					// right after. Any unfinished chunk stays in plainChunk.
					byte[] decryptedData = processChunks(chunkBuffer,0,chunkBufferLength,complete);
					chunkBufferLength = 0;
					if(decryptedData != null && decryptedData.length > 0) {
						//	Grow the buffer when the data does not fit
						if(decryptedData.length + bufferLength > buffer.length) {
							// Example: with 100 bytes held in a 128-byte buffer and 60 new bytes,
							// a 160-byte array replaces it and the old 100 bytes are copied over.
							byte[] largerBuffer = new byte[decryptedData.length + bufferLength];
							System.arraycopy(buffer,0,largerBuffer, 0, bufferLength);
							buffer = largerBuffer;
						}
						System.arraycopy(decryptedData,0,buffer, bufferLength, decryptedData.length);
						bufferLength +=decryptedData.length;
						return;
					}
				} catch (Exception e) {	
					throw new AsnException(e,130,PgpUtil.getErrorMessage(130));
				}
			}
		}
		while(!complete && inputLength > 0);
	}

	@Override
	protected void loadMoreContent() throws AsnException {
		throw new AsnException(112,PgpUtil.getErrorMessage(112));
	}

	@Override
	protected void flushContent() throws AsnException {

		try
		{
			byte[] encryptedText = SharedConstants.EMPTY_BYTES;
			if (aeadStarted) { 	
				encryptedText  = processChunks(buffer, 0,bufferLength,true); 
			}
			writeData(encryptedText,encryptedText.length); 
			bufferLength = 0;
		} catch (Exception e) {	throw new AsnException(e,130,PgpUtil.getErrorMessage(130));	}
	}







	private byte[] buildAssociatedData() {
		//	Associated data: packet tag, version, algorithms, chunk size and chunk index
		byte[] result = new byte[13];
		result[0] = (byte)(getTag() | 0xc0);
		result[1] = 1;
		result[2] = cipherAlgorithm;
		result[3] = aeadAlgorithm;
		result[4] = (byte)chunkSizeExponent;
		Bytes.putLong(chunkIndex, result,5,8);

		return result;
	}
	private byte[] processChunks(byte[] data, int pos, int count, boolean complete) throws Exception {

		ByteCollector encrypted = new ByteCollector();
		int plainTextLength = plainChunk.length;
		int tagLength = PgpUtil.getTagLength(aeadAlgorithm);

		while(pos < count) {	

			//	Start the chunk
			if(plainChunkLength == 0) {
				// The AD and nonce use chunkIndex before the increment. So chunk 0 uses index 0,
				// and afterwards chunkIndex equals the number of chunks started.
				byte[] ad = buildAssociatedData();
				byte[] nonce = new byte[iv.length];
				buildNonce(nonce);

				cipher  = PgpUtil.createAeadCipher(cipherAlgorithm,  aeadAlgorithm,  sessionKey,  nonce,  ad,tagLength, true);
				chunkIndex++;
			}
			int remainingDataLength = count - pos;
			if(plainChunkLength < plainTextLength) {	

				//	How much can be read in to the buffer
				int max = (plainTextLength - plainChunkLength);
				// read is the smaller of the room left in the chunk and the data left in this
				// call.
				int read = max <= remainingDataLength? max: remainingDataLength;
				System.arraycopy(data,pos,plainChunk,plainChunkLength,read);
				plainChunkLength += read;
				pos += read;
				remainingDataLength -= read;
			}
			//	The final tag is the last tagLength bytes of the complete data
			boolean lastBlock = complete  && (plainChunkLength <= plainTextLength )&& (remainingDataLength < tagLength);
			//	A full chunk waits for the next piece while more data comes: the final tag may start in it
			if((plainChunkLength != plainTextLength || !complete && remainingDataLength == 0) && !lastBlock) {
				// && binds tighter than ||, so this skips when the chunk is not full, or when no
				// data is left and more is still to come. With pos at count the loop ends and the
				// partial chunk waits for the next call.
				continue;
			}
			byte[] tagBytes = new byte[tagLength];
			if(lastBlock) {	
				// Example: a full chunk with 5 data bytes left gives tagBytesInChunk = tagLength -
				// 5. The chunk's last tagLength - 5 bytes plus those 5 data bytes form the tag,
				// and the chunk shrinks by tagLength - 5.
				int tagBytesInChunk = tagLength - remainingDataLength;

				plainChunkLength -= tagBytesInChunk;
				if (plainChunkLength == 0) { chunkIndex--; } // only the final tag was left: no chunk
				System.arraycopy(plainChunk,plainChunkLength,tagBytes,0,tagBytesInChunk);
				System.arraycopy(data,pos,tagBytes,tagBytesInChunk,remainingDataLength);
			}

			if (plainChunkLength > 0) { 
				byte[] encryptedText  = cipher.process(plainChunk,0,plainChunkLength, true);
				processedBytes += encryptedText.length;
				encrypted.append(encryptedText);
				plainChunkLength = 0;	
			}
			if(lastBlock) {
				// The tag is recomputed with the chunkIndex and processedBytes left after the last
				// chunk. A mismatch throws, and both callers rethrow it as error 130.
				if (!Bytes.areEqual(computeFinalTag(),tagBytes)) { 
					throw new AsnException(130,"Invalid final AEAD authentication tag.");
				}

				break;
			}
		}
		return encrypted.toByteArray();

	}
	private byte[] computeFinalTag() throws Exception {

		int tagLength = PgpUtil.getTagLength(aeadAlgorithm);
		byte[] ad = buildAssociatedData();
		//	The final tag also covers the total number of processed bytes
		byte[] finalAd = new byte[13 + 8];
		System.arraycopy(ad,0,finalAd,0,ad.length);
		// Example: bytes 0 to 12 repeat the chunk AD and bytes 13 to 20 hold processedBytes.
		Bytes.putLong(processedBytes,finalAd, 13,8);
		byte[] nonce = new byte[iv.length];
		buildNonce(nonce);
		cipher = PgpUtil.createAeadCipher(cipherAlgorithm,aeadAlgorithm, sessionKey, nonce,finalAd,tagLength, false);
		return cipher.doFinal(SharedConstants.EMPTY_BYTES,0,0,true);
	}
	private  int getNonceLength(int aeadAlgorithm) {

		//	Initial vector size
		if(aeadAlgorithm == 2) {	
			return 15;
		}

		return 16;

	}
	private void buildNonce(byte[] nonce) {
		//	Take the required IV bytes from iv
		PgpUtil.copy(iv, 0,nonce,0,nonce.length);
		//	XOR the last 8 bytes with the chunk index
		int startOfCounter = nonce.length - 8;
		// Example: a 15-byte IV puts the counter at bytes 7 to 14. Chunk 0 leaves the nonce equal
		// to the IV.
		Bytes.putLong(Bytes.getLong(nonce,startOfCounter,8) ^ chunkIndex,nonce,startOfCounter,8);
	}
}
