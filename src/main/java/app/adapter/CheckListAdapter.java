/*
 * Shows a list of strings as checkboxes in an AdapterView, keeping each row's checked state in a
 * boolean array indexed by position. Every change is reported to the listener by the checkbox's
 * text. The array is sized once at construction from the item count.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorteza.animex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckListAdapter extends BaseAdapter {

    public interface OnCheckChangedListener {
        void onCheckChanged(String name, boolean value);
    }
    
    private ArrayList<String>   items;
    private boolean[]           checkStates;
    private OnCheckChangedListener listener;

    public CheckListAdapter(ArrayList<String> items, OnCheckChangedListener listener) {
        this.items  = items;
        this.listener = listener;
        // The array starts all false and is sized to the caller's list, which is kept by
        // reference.
        checkStates = new boolean[items.size()];
    }

    public CheckListAdapter(String[] items, OnCheckChangedListener listener) {
        this.listener = listener;
        this.items  = new ArrayList<>();
        // The array copies each string into a new list, so later edits to the caller's array do
        // not reach the adapter.
        checkStates = new boolean[items.length];
        this.items.addAll(Arrays.asList(items));
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is not reused.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_box, parent, false);
        final CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        if (items.get(position) != null) checkBox.setText(items.get(position));
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire the callback.
        checkBox.setChecked(checkStates[position]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener receives the checkbox text, not the position; the local state is
                // stored only after it returns.
                listener.onCheckChanged(checkBox.getText().toString(), isChecked);
                checkStates[position] = isChecked;
            }
        });
        return convertView;
    }

}
