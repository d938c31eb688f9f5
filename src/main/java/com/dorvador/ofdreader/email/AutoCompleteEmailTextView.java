/*
 * Provides an email input field whose dropdown offers domain suffixes such as "@qq.com",
 * completing whatever the user has typed before '@'. Filtering is keyed on the text from '@'
 * onward, or on "@" alone when only a plain name has been typed, so every suffix shows. Picking a
 * suggestion keeps the typed local part and appends the chosen suffix. EmailSuffixAdapter draws
 * each row as local part plus suffix, using the row layout read from the view's attributes.
 */
package com.dorvador.ofdreader.email;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.dorvador.ofdreader.R;

public class AutoCompleteEmailTextView extends AppCompatAutoCompleteTextView {
    /**
     * Default suggestion list; setEmailSufixs can replace it.
     */
    private String[] suffixes = new String[] { "@qq.com", "@163.com", "@126.com", "@139.com", "@sina.com",
            "@gmail.com" , "@outlook.com","@sohu.com"};
    private int itemResourceId;
    public AutoCompleteEmailTextView(Context context) {
        this(context, null);
    }

    public AutoCompleteEmailTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCompleteEmailTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before setupAdapter, so itemResourceId is set before the adapter can draw a row.
        readAttributes(context, attrs, defStyle);
        setupAdapter(context);
        setupFocusFilter();
    }

    private void setupAdapter(Context context) {
        setFocusableInTouchMode(true);
        setAdapter(new EmailSuffixAdapter(context, R.layout.library_acet, suffixes, this));
        // A threshold of 1 starts filtering after the first character.
        setThreshold(1);
    }

    private void setupFocusFilter()
    {
        setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // When focus returns with non-blank text, filtering runs again so the suggestions
                // reappear.
                if (hasFocus)
                {
                    String inputText = getText().toString().trim();
                    if (!TextUtils.isEmpty(inputText))
                    {
                        performFiltering(inputText, 0);
                    }
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyle) {
        TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.AutoCompleteEmailTextView, defStyle, 0);
        // Takes the first styleable attribute as the row layout and falls back to library_acet
        // when it is not set.
        itemResourceId = arrays.getResourceId(0, R.layout.library_acet);
        arrays.recycle();

    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Closes the suggestion popup when the view leaves its window.
        dismissDropDown();

    }

    // Filters the suffix list by the part from '@' on; plain names show all suffixes.
    @Override
    protected void performFiltering(CharSequence text, int keyCode)
    {
        String filterText = text.toString();
        // Text that is exactly "@" does nothing: no filtering and no dismissal.
        if (!filterText.equals("@"))
        {
            int index = filterText.indexOf("@");
            if (index != -1)
            {
                // E.g. "tom@16" filters on "@16", which matches "@163.com".
                filterText = filterText.substring(index);
                super.performFiltering(filterText, keyCode);
            } else
            {
                // A name of only letters, digits and underscores filters on "@", which matches
                // every suffix; anything else, such as "a.b", hides the dropdown.
                if (filterText.matches("^[a-zA-Z0-9_]+$"))
                {
                    super.performFiltering("@", keyCode);
                } else
                {
                    dismissDropDown();
                }
            }
        }
    }

    @Override
    protected void replaceText(CharSequence text)
    {
        String input = getText().toString();
        int index = input.indexOf("@");
        if (index != -1)
        {
            input = input.substring(0, index);
        }
        input += text;
        super.replaceText(input);
    }
    public void setEmailSufixs(String[] suffixs){
        // Null or empty arrays are ignored; otherwise a new adapter is built over the given
        // suffixes.
        if(suffixs !=null && suffixs.length>0){
            this.suffixes = suffixs;
            setupAdapter(getContext());
        }
    }

}
