/*
 * Holds message options and passes them to two MessageOptions objects, settings and
 * contentSettings. Values arrive through a long run of setters and through configure, which maps
 * named attributes to queries or updates. reset restores settings, the post file, header inclusion
 * and a 60-second timeout. Each fire method forwards its event to the owner when the owner
 * implements MessageListener, and does nothing otherwise.
 */
package JalraNex;

import java.util.Vector;

public class As2MessageSettings extends ComponentBase
{
	private int messageType = 0;
	private int version = 1;
	/**
	 * Set only when the owner given to the constructor implements MessageListener. While it is
	 * null, every fire method returns without action.
	 */
	private MessageListener listener = null;

	private Vector headers = new Vector();
	private Vector attachments = new Vector();

	/**
	 * Receives most options, including every numbered setter and flag. reset clears it.
	 */
	private MessageOptions settings = null;
	/**
	 * Receives only AllowDifferentContentType, RequireEncryption and RequireSignature, plus
	 * ContentIdWithBrackets, which updates both objects. reset leaves it as it is.
	 */
	private MessageOptions contentSettings = null;

	private CertificateInfo signerCert = null;
	private CertificateInfo encryptCert = null;
	private CertificateInfo decryptCert = null;

	/**
	 * Read and written only through the UseSignerCert attribute in this class. reset does not
	 * restore it.
	 */
	private boolean useSignerCert = true;

	/**
	 * Set through PostToFile from the attribute's raw value. reset puts it back to null.
	 */
	private String postFile = null;
	private boolean includeHeaders = true;

	// Constructor.
	public As2MessageSettings(Object owner, Object advanced)
	{
		super(owner, advanced);

		// Both option objects must exist before reset() runs, since reset calls settings.reset().
		settings = new MessageOptions(advanced);
		contentSettings = new MessageOptions(advanced);

		try
		{
			// An AsnException from reset is caught and ignored, so construction goes on with
			// whatever state reset reached.
			reset();
		}
		catch(AsnException e)
		{
		}

		if(owner instanceof MessageListener)
		{
			listener = (MessageListener)owner;
		}
	}

	public void setFirstValue(String value) throws AsnException
	{
		// Each numbered setter hands its value unchanged to the same-named method on settings and
		// passes any AsnException on.
		settings.setFirstValue(value);
	}

	public void setSecondValue(String value) throws AsnException
	{
		settings.setSecondValue(value);
	}

	public void setThirdValue(String value)
	{
		// Unlike the other setters, this one first converts the string through ValueConverter and
		// declares no exception.
		settings.setThirdValue(ValueConverter.convert(value));
	}

	public void setFourthValue(String value) throws AsnException
	{
		settings.setFourthValue(value);
	}

	public void setFifthValue(String value) throws AsnException
	{
		settings.setFifthValue(value);
	}

	public void setSixthValue(String value) throws AsnException
	{
		settings.setSixthValue(value);
	}

	public void setSeventhValue(String value) throws AsnException
	{
		settings.setSeventhValue(value);
	}

	public void setEighthValue(String value) throws AsnException
	{
		settings.setEighthValue(value);
	}

	public void setNinthValue(String value) throws AsnException
	{
		settings.setNinthValue(value);
	}

	public void setTenthValue(String value) throws AsnException
	{
		settings.setTenthValue(value);
	}

	public void setEleventhValue(String value) throws AsnException
	{
		settings.setEleventhValue(value);
	}

	public void setTwelfthValue(String value) throws AsnException
	{
		settings.setTwelfthValue(value);
	}

	public void setThirteenthValue(String value) throws AsnException
	{
		settings.setThirteenthValue(value);
	}

	public void setFirstFlag(boolean value) throws AsnException
	{
		settings.setFirstFlag(value);
	}

	public void setFourteenthValue(String value) throws AsnException
	{
		settings.setFourteenthValue(value);
	}

	public void setFifteenthValue(String value) throws AsnException
	{
		settings.setFifteenthValue(value);
	}

	public void setSecondFlag(boolean value) throws AsnException
	{
		settings.setSecondFlag(value);
	}

	public void setSixteenthValue(String value) throws AsnException
	{
		settings.setSixteenthValue(value);
	}

	public void setSeventeenthValue(String value) throws AsnException
	{
		settings.setSeventeenthValue(value);
	}

	public void setEighteenthValue(String value) throws AsnException
	{
		settings.setEighteenthValue(value);
	}

	public void setThirdFlag(boolean value) throws AsnException
	{
		settings.setThirdFlag(value);
	}

	public void setNineteenthValue(String value) throws AsnException
	{
		settings.setNineteenthValue(value);
	}

	public void setTwentiethValue(String value) throws AsnException
	{
		settings.setTwentiethValue(value);
	}

	public void setTwentyFirstValue(String value) throws AsnException
	{
		settings.setTwentyFirstValue(value);
	}

	public void setTwentySecondValue(String value) throws AsnException
	{
		settings.setTwentySecondValue(value);
	}

	public void setFourthFlag(boolean value) throws AsnException
	{
		settings.setFourthFlag(value);
	}

	public void setTwentyThirdValue(String value) throws AsnException
	{
		settings.setTwentyThirdValue(value);
	}

	public void setTwentyFourthValue(String value) throws AsnException
	{
		settings.setTwentyFourthValue(value);
	}

	public void setTwentyFifthValue(String value) throws AsnException
	{
		settings.setTwentyFifthValue(value);
	}

	public void setTwentySixthValue(String value) throws AsnException
	{
		settings.setTwentySixthValue(value);
	}

	public void setTwentySeventhValue(String value) throws AsnException
	{
		settings.setTwentySeventhValue(value);
	}

	public void setTwentyEighthValue(String value) throws AsnException
	{
		settings.setTwentyEighthValue(value);
	}

	public void setNumericValue(int value) throws AsnException
	{
		settings.setNumericValue(value);
	}

	public void setTwentyNinthValue(String value) throws AsnException
	{
		settings.setTwentyNinthValue(value);
	}

	public void setThirtiethValue(String value) throws AsnException
	{
		settings.setThirtiethValue(value);
	}

	public void setThirtyFirstValue(String value) throws AsnException
	{
		settings.setThirtyFirstValue(value);
	}

	public void setThirtySecondValue(String value) throws AsnException
	{
		settings.setThirtySecondValue(value);
	}

	public void setFifthFlag(boolean value) throws AsnException
	{
		settings.setFifthFlag(value);
	}

	public void setThirtyThirdValue(String value) throws AsnException
	{
		settings.setThirtyThirdValue(value);
	}

	public void setThirtyFourthValue(String value) throws AsnException
	{
		settings.setThirtyFourthValue(value);
	}

	public void setThirtyFifthValue(String value) throws AsnException
	{
		settings.setThirtyFifthValue(value);
	}

	@Override
	protected String configure(ConfigAttribute attribute) throws AsnException
	{
		// Query-only names match only when queried. Setting MessageDigest or HTTPStatusLine falls
		// through to super.configure, because no later branch has those names.
		if(attribute.hasName("MessageDigest") && attribute.isQuery())
		{
			return Bytes.toText(settings.getMessageDigest());
		}
		else if(attribute.hasName("PrependMessageWithCRLF"))
		{
			// Both the query and the update for this name are left to settings, whose result is
			// returned.
			return settings.handlePrependMessageWithCrlf(attribute);
		}
		else if(attribute.hasName("HTTPStatusLine") && attribute.isQuery())
		{
			return getHttpStatusLine();
		}
		else if(attribute.hasName("ContentIdWithBrackets"))
		{
			if(attribute.isQuery())
			{
				// Boolean queries built with "" + value return "true" or "false".
				return "" + settings.isContentIdWithBrackets();
			}

			settings.setContentIdWithBrackets(attribute.getBoolean());
			// The same value goes to both option objects so they agree.
			contentSettings.setContentIdWithBrackets(attribute.getBoolean());
		}
		else if(attribute.hasName("IncludePrologueAndDTD"))
		{
			if(attribute.isQuery())
			{
				return "" + settings.isIncludePrologueAndDtd();
			}

			settings.setIncludePrologueAndDtd(attribute.getBoolean());
		}
		else if(attribute.hasName("FreeFormTextAttribute"))
		{
			if(attribute.isQuery())
			{
				return "" + settings.getFreeFormTextAttribute();
			}

			settings.setFreeFormTextAttribute(attribute.getValue());
		}
		else if(attribute.hasName("RequestHeaders"))
		{
			if(attribute.isQuery())
			{
				// RequestHeaders and RequestBody can only be read. Setting either one matches its
				// branch, changes nothing and returns "".
				return settings.getRequestHeaders();
			}
		}
		else if(attribute.hasName("RequestBody"))
		{
			if(attribute.isQuery())
			{
				return Bytes.toText(settings.getRequestBody());
			}
		}
		else if(attribute.hasName("AuthScheme"))
		{
			if(attribute.isQuery())
			{
				return "" + getAuthScheme();
			}

			// AuthScheme, Password and User use this object's own inherited accessors rather than
			// settings.
			setAuthScheme(attribute.getInt());
		}
		else if(attribute.hasName("Password"))
		{
			if(attribute.isQuery())
			{
				return getPassword();
			}

			setPassword(attribute.getValue());
		}
		else if(attribute.hasName("User"))
		{
			if(attribute.isQuery())
			{
				return getUser();
			}

			setUser(attribute.getValue());
		}
		else if(attribute.hasName("ApplyBase64Encoding"))
		{
			if(attribute.isQuery())
			{
				return "" + settings.isApplyBase64Encoding();
			}
			settings.setApplyBase64Encoding(attribute.getBoolean());
		}
		else if(attribute.hasName("GlobalProcessCode"))
		{
			if(attribute.isQuery())
			{
				return settings.getGlobalProcessCode();
			}
			settings.setGlobalProcessCode(attribute.getValue());
		}
		else if(attribute.hasName("FromPartnerClassificationCode"))
		{
			if(attribute.isQuery())
			{
				return settings.getFromPartnerClassificationCode();
			}
			settings.setFromPartnerClassificationCode(attribute.getValue());
		}
		else if(attribute.hasName("ToPartnerClassificationCode"))
		{
			if(attribute.isQuery())
			{
				return settings.getToPartnerClassificationCode();
			}
			settings.setToPartnerClassificationCode(attribute.getValue());
		}
		else if(attribute.hasName("TimeToAcknowledgeAcceptance"))
		{
			if(attribute.isQuery())
			{
				return settings.getTimeToAcknowledgeAcceptance();
			}
			settings.setTimeToAcknowledgeAcceptance(attribute.getValue());
		}
		else if(attribute.hasName("TimeToAcknowledgeReceipt"))
		{
			if(attribute.isQuery())
			{
				return settings.getTimeToAcknowledgeReceipt();
			}
			settings.setTimeToAcknowledgeReceipt(attribute.getValue());
		}
		else if(attribute.hasName("TimeToPerform"))
		{
			if(attribute.isQuery())
			{
				return settings.getTimeToPerform();
			}
			settings.setTimeToPerform(attribute.getValue());
		}
		else if(attribute.hasName("TransactionCode"))
		{
			if(attribute.isQuery())
			{
				return settings.getTransactionCode();
			}
			settings.setTransactionCode(attribute.getValue());
		}
		else if(attribute.hasName("TransactionId"))
		{
			if(attribute.isQuery())
			{
				return settings.getTransactionId();
			}
			settings.setTransactionId(attribute.getValue());
		}
		else if(attribute.hasName("AllowDifferentContentType"))
		{
			if(attribute.isQuery())
			{
				return "" + contentSettings.isAllowDifferentContentType();
			}
			contentSettings.setAllowDifferentContentType(attribute.getBoolean());
		}
		else if(attribute.hasName("UseSignerCert"))
		{
			if(attribute.isQuery())
			{
				return "" + useSignerCert;
			}
			useSignerCert = attribute.getBoolean();
		}
		else if(attribute.hasName("RequireEncryption"))
		{
			if(attribute.isQuery())
			{
				return "" + contentSettings.isRequireEncryption();
			}
			contentSettings.setRequireEncryption(attribute.getBoolean());
		}
		else if(attribute.hasName("RequireSignature"))
		{
			if(attribute.isQuery())
			{
				return "" + contentSettings.isRequireSignature();
			}
			contentSettings.setRequireSignature(attribute.getBoolean());
		}
		else if(attribute.hasName("PostToFile"))
		{
			if(attribute.isQuery())
			{
				return postFile;
			}

			// The raw value is stored here, while the other string attributes use getValue.
			postFile = attribute.getRawValue();
		}
		else if(attribute.hasName("IncludeHeaders"))
        {
            // Returns "True" or "False" with a capital letter, unlike the other boolean queries.
            if (attribute.isQuery()) return includeHeaders ? "True" : "False";
            includeHeaders = attribute.getBoolean();
		}
		else
		{
			// Names not handled here go to the base class, whose result is returned.
			return super.configure(attribute);
		}
		// Every update handled above returns an empty string.
		return "";
	}

	@Override
	public void reset() throws AsnException
	{
		// Only settings is reset; contentSettings and useSignerCert keep their values.
		settings.reset();
		postFile = null;

        includeHeaders = true;

		// The constructor also runs reset, so a new object starts with this timeout of 60.
		setTimeout(60);
	}

	@Override
	public void fireContentType(int binaryType, String contentType)
	{
		if(listener!=null)
		{
			listener.onContentType(binaryType, contentType);
		}
	}

	@Override
	public void fireBinaryFile(int binaryType, String binaryFile)
	{
		if(listener!=null)
		{
			listener.onBinaryFile(binaryType, binaryFile);
		}
	}

	@Override
	public void fireCertificate(String certificate, boolean[] allow)
	{
		if(listener!=null)
		{
			// The allow array is passed by reference, so elements the listener sets are visible to
			// the caller.
			listener.onCertificate(certificate, allow);
		}
	}

	@Override
	public void fireMessageInfo(String from, String to, String subject, String messageId, String dispositionTo, boolean signed)
	{
		// Unlike the other events, this one is also skipped whenever externalHandler is set.
		if(listener!=null && (externalHandler==null))
		{
			listener.onMessageInfo(from, to, subject, messageId, dispositionTo, signed);
		}
	}

	@Override
	public void fireBinaryData(int binaryType, long binaryId, int binaryLength, byte[] data)
	{
		if(listener!=null)
		{
			listener.onBinaryData(binaryType, binaryId, binaryLength, data);
		}
	}

	@Override
	public void fireRequest(String request)
	{
		if(listener!=null)
		{
			listener.onRequest(request);
		}
	}

	@Override
	public void fireReceipt(byte[] pdu, String disposition, String description, String comment, boolean[] allow)
	{
		if(listener!=null)
		{
			listener.onReceipt(pdu, disposition, description, comment, allow);
		}
	}

	@Override
	public void fireBinaryFileDone(int binaryType, String binaryFile)
	{
		if(listener!=null)
		{
			listener.onBinaryFileDone(binaryType, binaryFile);
		}
	}
}
