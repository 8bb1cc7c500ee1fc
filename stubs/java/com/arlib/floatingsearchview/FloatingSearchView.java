// Stand-in for FloatingSearchView (com.arlib.floatingsearchview): the served library is built on
// android.support and its views fail at run time without Jetifier. A search bar (home button, text
// field, progress spinner, clear button) over a list of suggestions, with only the members
// MainActivity calls. The hint comes from android:hint in the layout.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class FloatingSearchView extends LinearLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    private final EditText input;
    private final ProgressBar progress;
    private final ImageButton clearButton;
    private final ListView suggestionsList;
    private final ArrayAdapter<String> suggestionsAdapter;
    private final List<SearchSuggestion> suggestions = new ArrayList<>();

    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private OnHomeActionClickListener homeActionClickListener;
    private OnFocusChangeListener focusChangeListener;
    private OnClearSearchActionListener clearSearchActionListener;

    private boolean dismissFocusOnItemSelection;
    private boolean focused;
    private boolean inProgress;
    private String oldQuery = "";

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dp8 = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setElevation(dp8 / 2f);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.setMargins(dp8, dp8, dp8, 0);
        addView(bar, barParams);

        ImageButton homeButton = new ImageButton(context);
        homeButton.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        homeButton.setBackgroundColor(Color.TRANSPARENT);
        homeButton.setOnClickListener(v -> {
            // While typing the button only leaves the text field.
            if (focused) {
                clearSearchFocus();
            } else if (homeActionClickListener != null) {
                homeActionClickListener.onHomeClicked();
            }
        });
        bar.addView(homeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setBackgroundColor(Color.TRANSPARENT);
        // This stub reads the hint from android:hint, while the published FloatingSearchView takes
        // it from its own floatingSearch_searchHint attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        input.setHint(a.getText(0));
        a.recycle();
        bar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        bar.addView(progress, new LayoutParams(dp8 * 3, dp8 * 3));

        clearButton = new ImageButton(context);
        clearButton.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material));
        clearButton.setBackgroundColor(Color.TRANSPARENT);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> {
            clearQuery();
            if (clearSearchActionListener != null) clearSearchActionListener.onClearSearchClicked();
        });
        bar.addView(clearButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        suggestionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        suggestionsList = new ListView(context);
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setBackgroundColor(Color.WHITE);
        suggestionsList.setVisibility(GONE);
        suggestionsList.setOnItemClickListener((parent, view, position, id) -> {
            SearchSuggestion suggestion = suggestions.get(position);
            if (dismissFocusOnItemSelection) clearSearchFocus();
            if (searchListener != null) searchListener.onSuggestionClicked(suggestion);
        });
        LayoutParams listParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(dp8, 0, dp8, 0);
        addView(suggestionsList, listParams);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                updateClearButton();
                if (newQuery.equals(oldQuery)) return;
                String previous = oldQuery;
                oldQuery = newQuery;
                if (queryChangeListener != null) queryChangeListener.onSearchTextChanged(previous, newQuery);
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
            if (searchListener != null) searchListener.onSearchAction(getQuery());
            clearSearchFocus();
            return true;
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            focused = hasFocus;
            if (hasFocus) {
                if (focusChangeListener != null) focusChangeListener.onFocus();
            } else {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                clearSuggestions();
                if (focusChangeListener != null) focusChangeListener.onFocusCleared();
            }
        });
    }

    public void setDismissFocusOnItemSelection(boolean dismissFocusOnItemSelection) {
        this.dismissFocusOnItemSelection = dismissFocusOnItemSelection;
    }

    /**
     * With the search key the keyboard's action button runs onSearchAction.
     */
    public void setShowSearchKey(boolean show) {
        input.setImeOptions(show ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_NONE);
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
        homeActionClickListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
        clearSearchActionListener = listener;
    }

    public String getQuery() {
        return input.getText().toString();
    }

    public void clearQuery() {
        input.setText("");
    }

    public boolean isSearchBarFocused() {
        return focused;
    }

    /**
     * Leaves the text field: hides the keyboard and the suggestions.
     */
    public void clearSearchFocus() {
        input.clearFocus();
    }

    public void showProgress() {
        inProgress = true;
        progress.setVisibility(VISIBLE);
        updateClearButton();
    }

    public void hideProgress() {
        inProgress = false;
        progress.setVisibility(GONE);
        updateClearButton();
    }

    public void swapSuggestions(List<? extends SearchSuggestion> newSuggestions) {
        suggestions.clear();
        suggestions.addAll(newSuggestions);
        suggestionsAdapter.clear();
        for (SearchSuggestion suggestion : newSuggestions) suggestionsAdapter.add(suggestion.getBody());
        suggestionsList.setVisibility(suggestions.isEmpty() ? GONE : VISIBLE);
    }

    public void clearSuggestions() {
        swapSuggestions(new ArrayList<SearchSuggestion>());
    }

    private void updateClearButton() {
        clearButton.setVisibility(!inProgress && input.length() > 0 ? VISIBLE : GONE);
    }
}
