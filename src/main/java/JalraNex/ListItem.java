package JalraNex;

/**
 * A named value shown as one row of an ItemTableModel.
 */
class ListItem
{
    private final String name;
    /**
     * The value can change after construction; the name cannot.
     */
    private Object value;

    public ListItem(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(final Object value) {
        this.value = value;
    }
}
