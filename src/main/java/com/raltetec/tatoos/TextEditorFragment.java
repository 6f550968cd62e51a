/*
 * A text-entry screen for BlendEditorActivity. The user types into an EditText, picks a font from
 * a grid of bundled fonts and picks a palette color. The color goes either to the text or, in
 * background mode, to a rounded fill behind it. onCreateView wires the views, loads the existing
 * style from the activity when editing, builds the color list and opens the keyboard. The two
 * inner adapters and the click handler share the fragment's fields: textColor, backTextColor,
 * typeface, currentSelectedColor and isBgnot. The add button reads those fields and hands them to
 * the activity through updateCurrentText or addTextView.
 */
package com.raltetec.tatoos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetec.man.hair.mustache.R;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditorFragment extends Fragment implements View.OnClickListener{

    /**
     * Every style choice is previewed on this field, and its text is what the add button passes to
     * the activity.
     */
    private EditText etbase;
    private RecyclerView rvassets, rvTextbg;
    private RelativeLayout rl_for_font;
    private ImageView ivTypeTextHere, ivFontText, txt_backgroundCheck;

    private ColorAdapter colorAdapter;
    private FontAdapter fontAdapter;
    /**
     * Only the keyboard visibility listener writes this flag, and the click handler reads it to
     * choose between hiding and showing the keyboard.
     */
    private boolean isKeyboardShowing = false;
    /**
     * backTextColor of 0 means no background; currentSelectedColor is an index into the palette,
     * not a color value.
     */
    private int textColor = 0, backTextColor = 0, currentSelectedColor = 0;
    /**
     * Null means the EditText's default font; the value is passed to the activity as it stands.
     */
    private Typeface typeface = null;
    /**
     * isEditNot marks editing of existing text rather than adding new text; isBgnot turns on
     * background mode, which changes what a palette tap does.
     */
    private boolean isEditNot = false, isBgnot = false;

    /**
     * The flag travels in the arguments Bundle, and onCreateView reads it back with a default of
     * false.
     */
    public static TextEditorFragment newInstance(boolean isEditNot) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean("isEditNot", isEditNot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wraps each name from the fontcategory string array in a BackgroundModel. Later calls reuse
     * the existing adapter, so its selected row survives reopening the font panel. An empty array
     * leaves the grid without an adapter.
     */
    public void loadFontList() {

        List<String> fontNames = Arrays.asList(getResources().getStringArray(R.array.fontcategory));

        ArrayList<BackgroundModel> fontList = new ArrayList<>();

        for (int i = 0; i < (fontNames.size()); i++) {
            BackgroundModel fontModel = new BackgroundModel();
            fontModel.setUrl(fontNames.get(i));
            fontList.add(fontModel);
        }

        if (fontNames.size() > 0) {
            if (fontAdapter == null) {
                fontAdapter = new FontAdapter(TextEditorFragment.this, fontList, fontNames.size());
            } else {
                fontAdapter.updateFonts(fontList);
            }
            rvassets.setAdapter(fontAdapter);
        }
    }

    /**
     * Each row previews the text "ABC" in its font; the selected row is yellow and the others are
     * grey.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private List<BackgroundModel> fonts;
        /**
         * Starts at 0, so the first row is highlighted before any font has been tapped.
         */
        private int selectedPosition = 0;
        /**
         * Rows below this index load from the assets "fonts/" folder, and rows at or above it load
         * from a file path; loadFontList passes the list size, so all of its rows are asset fonts.
         */
        private final int fontCount;
        private final TextEditorFragment fragment;

        public void updateFonts(ArrayList<BackgroundModel> list) {
            fonts = list;
            fontAdapter.notifyDataSetChanged();
        }

        public FontAdapter(TextEditorFragment textEditorFragment, List<BackgroundModel> fonts, int fontCount) {
            this.fragment = textEditorFragment;
            this.fonts = fonts;
            this.fontCount = fontCount;
        }

        @Override
        public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontAdapter.FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_text, parent, false));
        }

        @Override
        public void onBindViewHolder(final FontAdapter.FontViewHolder holder, final int position) {
            holder.textView.setText("ABC");
            holder.textView.setVisibility(View.VISIBLE);

            // Positions below fontCount are bundled asset fonts, the rest are font file paths
            if (this.fontCount > position) {
                // If an asset font fails to load, the exception is printed and the row keeps its
                // default typeface.
                try {
                    Typeface typeface = Typeface.createFromAsset(fragment.requireActivity().getAssets(), "fonts/" + this.fonts.get(position).getUrl());
                    holder.textView.setTypeface(typeface);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                Typeface typeface = Typeface.createFromFile(this.fonts.get(position).getUrl());
                holder.textView.setTypeface(typeface);
            }
            TextView label = holder.textView;
            Resources resources;
            int colorRes;
            if (this.selectedPosition == position) {
                resources = requireActivity().getResources();
                colorRes = R.color.yellow;
            } else {
                resources = requireActivity().getResources();
                colorRes = R.color.color_grey;
            }
            label.setTextColor(resources.getColor(colorRes));
            // Uses the position captured at bind time to find the font. The selection moves only
            // when the font loads, or when the file path exists.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (FontAdapter.this.fontCount > position) {
                        try {
                            selectedPosition = position;

                            // This writes the fragment's typeface field directly, and
                            // applyTypeface writes the same field again while updating the
                            // preview.
                            typeface = Typeface.createFromAsset(FontAdapter.this.fragment.requireActivity().getAssets(), "fonts/" + FontAdapter.this.fonts.get(position).getUrl());
                            fragment.applyTypeface(typeface, holder.getAdapterPosition());

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (new File(FontAdapter.this.fonts.get(position).getUrl()).exists()) {

                        selectedPosition = position;

                        typeface = Typeface.createFromFile(FontAdapter.this.fonts.get(position).getUrl());
                        fragment.applyTypeface(typeface, holder.getAdapterPosition());
                    }
                    // Rebinds every row so the yellow highlight moves to the new selection,
                    // including when nothing was selected.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.fonts.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            FontViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tvOffline);
            }
        }
    }

    /**
     * Stores the font so the add button can send it to the activity, and previews it at once on
     * the EditText.
     */
    public void applyTypeface(Typeface typeface, int position) {
        this.typeface = typeface;
        etbase.setTypeface(typeface);
    }

    /**
     * Shows the palette as round swatches. The selection marker follows the fragment's
     * currentSelectedColor, which the background toggle also reads.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private final ArrayList<Integer> colorArray;

        class ColorViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewSeected, imageViewColor ;

            private ColorViewHolder(View view) {
                super(view);
                imageViewColor = (ImageView) view.findViewById(R.id.imageView);
                imageViewSeected = (ImageView) view.findViewById(R.id.imageViewSelected);
            }
        }

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colorArray = colors;
        }

        @Override
        public int getItemCount() {
            return this.colorArray.size();
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder colorViewHolder, final int position) {
            // An overlay image marks the chosen swatch; the other swatches hide it but keep its
            // space.
            if (currentSelectedColor == position) {
                colorViewHolder.imageViewSeected.setImageResource(R.drawable.selected_cricleborder);
                colorViewHolder.imageViewSeected.setVisibility(View.VISIBLE);
            } else {
                colorViewHolder.imageViewSeected.setVisibility(View.INVISIBLE);
            }

            colorViewHolder.imageViewColor.setImageDrawable(createColorSwatch(colorArray.get(position)));

            colorViewHolder.imageViewColor.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    try{
                        // In background mode the tapped color fills the background, and the text
                        // turns black for index 0 or white otherwise. In text mode only the text
                        // color changes.
                        if (isBgnot) {
                            currentSelectedColor = colorViewHolder.getAdapterPosition();
                            applyBackgroundAndTextColor(((colorArray.get(position))), colorViewHolder.getAdapterPosition());

                        } else
                        {
                            currentSelectedColor = colorViewHolder.getAdapterPosition();
                            setTextColorValue((colorArray.get(position)));
                        }
                        // Redraws all swatches so the selection marker moves.
                        notifyDataSetChanged();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_bg_layout, parent, false));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.text_editor, container, false);
        // Fullscreen is cleared while editing; restoreFullscreenFlag adds it back on add or close.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        etbase = (EditText) view.findViewById(R.id.etForText);
        rl_for_font = (RelativeLayout) view.findViewById(R.id.rlFont);
        rvassets = (RecyclerView) view.findViewById(R.id.rvAssestText);
        ivTypeTextHere = (ImageView) view.findViewById(R.id.ivTypeTextHere);
        ivFontText = (ImageView) view.findViewById(R.id.ivFont);
        rvTextbg = (RecyclerView) view.findViewById(R.id.rvnormaltbgText);
        txt_backgroundCheck = (ImageView) view.findViewById(R.id.txt_backgroundCheck);
        isEditNot = getArguments().getBoolean("isEditNot", false);
        ((RelativeLayout) view.findViewById(R.id.ivAddTextSticker)).setOnClickListener(this);
        txt_backgroundCheck.setOnClickListener(this);
        ivTypeTextHere.setOnClickListener(this);
        ivFontText.setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.llTextClose)).setOnClickListener(this);
        // The font grid has two columns, and the palette scrolls horizontally in one row.
        rvassets.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        rvTextbg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // New text starts white; in edit mode this is replaced by the activity's stored color.
        textColor = Color.WHITE;


        if(isEditNot) {
            textColor = ((BlendEditorActivity) getActivity()).getTextColor();
            typeface = ((BlendEditorActivity) getActivity()).getTypeface();
            backTextColor = ((BlendEditorActivity) getActivity()).getBackTextColor();
            // A nonzero stored background means the text was saved in background mode, so the mode
            // and its icon are restored.
            if (backTextColor != 0)
            {
                isBgnot = true;
                txt_backgroundCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
            }

            etbase.setText(((BlendEditorActivity) getActivity()).getTextString());
            etbase.setTextColor(textColor);
            // With backTextColor 0 this paints the rounded background with a fully transparent
            // color.
            applyBackgroundColor(backTextColor);
            if (typeface != null)
                etbase.setTypeface(typeface);
        }
        // Runs after the edit-mode block so the palette index can be matched against the loaded
        // colors.
        setupColorList();
        registerKeyboardListener();
        etbase.setOnClickListener( new View.OnClickListener() {

            public void onClick(View view)
            {
            }
        });
        showKeyboard();
        return view;
    }

    private void setupColorList() {
        if (this.colorAdapter == null) {
            // In background mode the background color identifies the swatch; otherwise the text
            // color does.
            int currentColor = this.isBgnot ? this.backTextColor : this.textColor;
            ArrayList<Integer> colorPalette = MainHairApplication.getInstance().getColorPalette();
            if (isEditNot) {
                for (int index = 0; index < colorPalette.size(); index++) {
                    // The Integer unboxes, so colors are compared by value. If no entry matches,
                    // the index stays 0, for example when the text color is not in the palette.
                    if (colorPalette.get(index) == currentColor) {
                        this.currentSelectedColor = index;
                        break;
                    }
                }
            }
            // Built only once per fragment instance; later calls only attach the existing adapter
            // again.
            this.colorAdapter = new ColorAdapter(colorPalette);
        }
        this.rvTextbg.setAdapter(this.colorAdapter);
    }

    private void registerKeyboardListener() {
        // The listener is tied to the view lifecycle, and an opening keyboard hides the font
        // panel.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), getViewLifecycleOwner(), isOpen -> {
            if (isOpen) {
                rl_for_font.setVisibility(View.GONE);
            }
            isKeyboardShowing = isOpen;
        });
    }

    private void highlightTab(ImageView imageView) {
        // Both tabs are reset to a white tint, and then the chosen tab is tinted light yellow.
        ImageView[] imageViewArr = {ivFontText, ivTypeTextHere};
        for (int i = 0; i < 2; i++) {
            imageViewArr[i].setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        }
        imageView.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Closes the keyboard and restores fullscreen, then normalizes the colors before
            // handing them to the activity.
            case R.id.ivAddTextSticker:
                if (isKeyboardShowing)
                {
                    hideKeyboard();
                }
                restoreFullscreenFlag();

                // In text mode the background is sent as 0. In background mode textColor holds the
                // background color, so it is replaced with the contrast color the preview showed:
                // black for palette index 0, white otherwise.
                if (!isBgnot)
                {
                    backTextColor = 0;
                }
                else
                {
                    textColor = (this.currentSelectedColor == 0) ? Color.BLACK : Color.WHITE;
                }

                // Editing replaces the current text in the activity; otherwise a new text view is
                // added.
                if (isEditNot)
                {
                    ((BlendEditorActivity) requireActivity()).updateCurrentText(textColor, backTextColor,
                            typeface, etbase.getText().toString());
                }
                else
                {
                    ((BlendEditorActivity) requireActivity()).addTextView(textColor, backTextColor,
                            typeface, etbase.getText().toString());
                }
                return;
            case R.id.ivFont:
                {
                    highlightTab(ivFontText);
                    rl_for_font.setVisibility(View.VISIBLE);
                    // Called on every open, but it reuses the adapter after the first time.
                    loadFontList();
                    if (isKeyboardShowing)
                    {
                        hideKeyboard();
                    }
                    return;
                }
            case R.id.ivTypeTextHere:
                // Tapping this tab while the keyboard is up hides it; otherwise it shows it.
                // Either way the font panel closes.
                highlightTab(ivTypeTextHere);
                if (isKeyboardShowing)
                {
                    hideKeyboard();
                }
                else
                {
                    showKeyboard();
                }
                rl_for_font.setVisibility(View.GONE);
                return;
            // Close sends nothing to the activity; it only closes the keyboard and restores
            // fullscreen.
            case R.id.llTextClose:
                if (isKeyboardShowing)
                {
                    hideKeyboard();
                }
                restoreFullscreenFlag();
                return;
            case R.id.txt_backgroundCheck:
                if (isBgnot)
                {
                    // When background mode is turned off, the background color becomes the text
                    // color. For example, a red background with white text becomes red text with
                    // no background.
                    int tempBackgroundColor = this.backTextColor;
                    if (tempBackgroundColor != 0)
                    {
                        this.textColor = tempBackgroundColor;
                    }
                    this.backTextColor = 0;
                    applyBackgroundColor(0);
                    setTextColorValue(this.textColor);
                    this.isBgnot = false;
                    txt_backgroundCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tu));
                }
                else
                {
                    this.isBgnot = true;
                    // When background mode is turned on, the current text color becomes the fill,
                    // and the text turns black or white by the selected palette index.
                    applyBackgroundAndTextColor(this.textColor, this.currentSelectedColor);
                    txt_backgroundCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ts));
                }
                break;
        }
    }

    private void restoreFullscreenFlag() {
        // Adds the window flag back and asks the activity to enter fullscreen.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BlendEditorActivity) requireActivity()).enterFullscreen();
    }

    private void setTextColorValue(int color) {
        this.textColor = color;
        this.etbase.setTextColor(color);
    }

    private void applyBackgroundColor(int color) {
        // Resets to a fresh rounded_edittext drawable on each call. The cast requires that
        // drawable to inflate as a GradientDrawable, and mutate keeps the color change off other
        // users of the same resource.
        etbase.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext));
        GradientDrawable background = (GradientDrawable) etbase.getBackground().mutate();
        background.setColor(color);
        background.invalidateSelf();
    }

    // The first palette entry gets black text on the background, all others white text
    private void applyBackgroundAndTextColor(int color, int selectedPosition) {
        // Both fields take the fill color; the add button later replaces textColor with black or
        // white.
        this.backTextColor = color;
        this.textColor = color;
        if (selectedPosition == 0) {
            this.etbase.setTextColor(Color.BLACK);
        } else {
            this.etbase.setTextColor(Color.WHITE);
        }
        applyBackgroundColor(color);
    }

    private ShapeDrawable createColorSwatch(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // The swatch is sized by the same dimension in width and height, so it draws as a circle.
        shapeDrawable.setIntrinsicWidth((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        shapeDrawable.setIntrinsicHeight((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private void showKeyboard() {
        // Focus is requested first so typed input goes to the EditText.
        etbase.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // This toggles, so calling it while the keyboard is already up hides it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        // With no focused view, a new View is used so the hide call still has a view to take a
        // window token from.
        if (currentFocus == null) {
            currentFocus = new View(getActivity());
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
