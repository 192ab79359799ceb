/*
 * Lets the user pick one of the bundled asset fonts for Text_Activity2.mainText by showing each
 * font as a list row. onCreateView sizes the list and installs the adapter. getView builds each
 * row, showing the current text of Text_Activity2.change_text in that row's font. A tap on a row,
 * its text or its checkbox loads the font and applies it through changeMainTextTypeFace. The text
 * watcher is added on the first getView call and removed in onDestroyView.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FontFragment extends Fragment {
    private Fonts_Fragment_Adapter adapter;
    /**
     * Only the size of this list matters, because it sets the row count; getView reads change_text
     * instead of these strings.
     */
    ArrayList previewTexts = new ArrayList();
    /**
     * Static, and reassigned by every getView call, so it holds the text view of the most recently
     * built row; the watcher writes to it.
     */
    public static TextView textView;
    Text_Activity2 textActivity;
    /** Redraws the rows as the text is typed: one per view of this fragment, removed with it. */
    private TextWatcher rowsWatcher;
    /**
     * List position indexes this array, so row order follows this order; names are asset paths.
     */
    String[] fontFileNames = {"actionis.ttf","beyondwonderland.ttf","backtoblackdemo.ttf","clementinesketch.ttf",
            "forte.ttf","brushscriptstd.ttf","rundkursiv.ttf","modeschrift.ttf","gooddp.ttf","arabella.ttf",
            "immortal.ttf","nickainley.ttf","blkchcry.ttf","gladifilthefte.ttf","psychedeliahm.ttf","selya.ttf",
            "trajanpro.ttf","varianescript.ttf"};

    /**
     * position must be within fontFileNames; a new Typeface is loaded from assets on every call.
     */
    private void changeMainTextTypeFace(int position) {
        Typeface typeface = Typeface.createFromAsset(this.getActivity().getAssets(), fontFileNames[position]);
        Text_Activity2.mainText.setTypeface(typeface);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a Text_Activity2, the exception is printed and textActivity stays
            // null.
            textActivity = (Text_Activity2) this.getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_tab, container, false);


        // one preview entry per font
        previewTexts.clear();
        for (int i = 0; i < fontFileNames.length; i++) {
            previewTexts.add(Text_Activity2.mainText.getText().toString());
        }

        ListView listView = (ListView) rootView.findViewById(R.id.font_listview);
        // getView inflates its own row layout, so the resource passed here is not used for rows.
        adapter = new Fonts_Fragment_Adapter(getActivity(), android.R.layout.simple_list_item_single_choice, previewTexts);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeMainTextTypeFace(position);
                Text_Activity2.mainText.invalidate();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching keeps the watcher from touching rows of a dead view; nulling it lets the next
        // getView register a new one.
        Text_Activity2.change_text.removeTextChangedListener(rowsWatcher);
        rowsWatcher = null;
    }

    public class Fonts_Fragment_Adapter extends ArrayAdapter {
        private Context context;
        /**
         * Built when the adapter is constructed, so the fragment must already be attached for
         * getActivity to work.
         */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        /**
         * The stored "position" value seeds the selection; 0, the first font, is used when none is
         * stored.
         */
        int selectedPosition = preferences.getInt("position", 0);


        public Fonts_Fragment_Adapter(Context context, int resource, ArrayList objects) {
            super(context, resource, objects);
            this.context = context;
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View listViewItem = inflater.inflate(R.layout.font_list_layout1, parent, false);

            textView = (TextView) listViewItem.findViewById(R.id.text_font1);
            textView.setText(Text_Activity2.change_text.getText().toString());
            final CheckBox checkBox = listViewItem.findViewById(R.id.checkbox1);
            // Only the row matching selectedPosition shows as checked.
            checkBox.setChecked(position == selectedPosition);


            // On each keystroke, onTextChanged sets the text on the static textView and notifies
            // the adapter, so visible rows rebuild with the new text.
            if (rowsWatcher == null) Text_Activity2.change_text.addTextChangedListener(rowsWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textView.setText(Text_Activity2.change_text.getText().toString());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    textView.setText(Text_Activity2.change_text.getText().toString());
                }
            });
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), fontFileNames[position]);
            textView.setTypeface(typeface);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing and then setting the box leaves it checked, so the first branch
                    // runs and a tap on the text always selects this font.
                    checkBox.setChecked(false);
                    checkBox.setChecked(true);
                    if (checkBox.isChecked()) {
                        selectedPosition = position;

                        getFontFragment().changeMainTextTypeFace(position);
                        Text_Activity2.mainText.invalidate();
                    } else {
                        selectedPosition = 0;
                    }
                    // For example, with row 3 selected, tapping row 5 sets selectedPosition to 5
                    // and applies fontFileNames[5]; the redraw then checks row 5 and clears row 3.
                    Fonts_Fragment_Adapter.this.notifyDataSetChanged();
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled itself when this runs; unchecking resets
                    // the selection to 0.
                    if (checkBox.isChecked()) {
                        selectedPosition = position;
                        getFontFragment().changeMainTextTypeFace(position);
                        Text_Activity2.mainText.invalidate();
                    } else {
                        selectedPosition = 0;
                    }
                    Fonts_Fragment_Adapter.this.notifyDataSetChanged();
                }
            });

            return listViewItem;
        }

        /**
         * Lets the listeners above reach the enclosing fragment's changeMainTextTypeFace.
         */
        final FontFragment getFontFragment() {
            return FontFragment.this;
        }
    }


}
