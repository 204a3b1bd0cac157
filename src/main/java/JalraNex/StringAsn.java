package JalraNex;

/**
 * A string element under the tag the caller sets; its contents are the text.
 */
class StringAsn extends AsnExtension {
}
