/*
 * Builds a title-less Dialog whose only content is a ListView of the given strings, colouring each
 * row through an ArrayAdapter override. A tapped row's position goes to the listener. The dialog
 * is returned already shown, and nothing here dismisses it on selection, so closing it is up to
 * the caller or the user.
 */
package epd.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A list of choices in a dialog; the choice's position goes to the listener. */
public class DialogUtil {
    public interface OnDialogSelect {
        void onSelect(int position);
    }

    /** Shows the items on the background colour, each on the item colour in the text colour (colour resource ids). */
    public static Dialog paramListDialog(String[] items, final Context context, int backgroundColorId, final int itemColorId,
                                         final int textColorId, final OnDialogSelect select) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before content is set, so this has to precede
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(context);
        list.setBackgroundColor(context.getResources().getColor(backgroundColorId));
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, which is why the cast holds. The
                // colours are reapplied on every bind, so recycled rows get them too.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setBackgroundColor(context.getResources().getColor(itemColorId));
                item.setTextColor(context.getResources().getColor(textColorId));
                return item;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the items array, so items[position] is the chosen string.
                select.onSelect(position);
            }
        });
        dialog.setContentView(list);
        dialog.show();
        return dialog;
    }
}
