package JalraNex;

/**
 * Base of the OpenPGP components.
 */
class PgpComponent {
}
