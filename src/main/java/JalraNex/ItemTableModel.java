/*
 * Swing table model over a list of ListItem objects, showing each item's name in a read-only first
 * column and its value in an editable second column, with edits written straight back into the
 * item.
 */
package JalraNex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
    private final String[] columnNames = { "11", "111" };
    /**
     * Held by reference, so items the owner adds to or removes from the list change the model's
     * row count.
     */
    private final ArrayList<ListItem> items;
    
    public ItemTableModel(final ArrayList<ListItem> items) {
        this.items = items;
    }
    
    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }
    
    @Override
    public int getRowCount() {
        return this.items.size();
    }
    
    @Override
    public String getColumnName(final int column) {
        return this.columnNames[column];
    }
    
    @Override
    public Object getValueAt(final int row, final int column) {
        // Any column other than 0 or 1 yields null.
        Object value = null;
        final ListItem item = this.items.get(row);
        if (column == 0) {
            value = item.getName();
        }
        else if (column == 1) {
            value = item.getValue();
        }
        return value;
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Only the value column may be edited; setValueAt ignores the other columns.
        return column == 1;
    }
    
    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        if (column == 1) {
            this.items.get(row).setValue(value);
        }
    }
    
    public Object getItem(final int row) {
        return this.items.get(row);
    }
}
