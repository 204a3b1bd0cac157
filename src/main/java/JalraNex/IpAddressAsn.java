package JalraNex;

/**
 * An address element under the tag the caller sets; its contents are the address bytes.
 */
class IpAddressAsn extends AsnExtension {
}
