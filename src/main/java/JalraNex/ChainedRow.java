/*
 * Combines the Row and RowLink contracts into one type adding no members.
 */
package JalraNex;

interface ChainedRow extends Row, RowLink
{
}
