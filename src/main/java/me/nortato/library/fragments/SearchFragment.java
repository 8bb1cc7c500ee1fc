/*
 * Lets the user search one venue's products and open a product they tap. onCreate starts a thread
 * that loads the venue's products and the parent categories of their categories, then sets
 * mThreadComplete. Until that flag is set, typing only shows the start-typing state. Once it is
 * set, each text change with text runs a RunLevenshtein task that scores and sorts the products
 * and, on the UI thread, stores the result in mSortedProductList. SearchAdapter reads that map
 * directly for its count, items and rows, and tapping a row that accepts orders opens
 * AddProductActivity for that product.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.AddProductActivity;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;
import me.nortato.library.other.LevenshteinDistance;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SearchFragment extends Fragment {


    private EditText mSearchBarEdit;
    private List<Product> mProductList;
    /**
     * Parent categories keyed by id, filled by the loader thread in onCreate; RunLevenshtein looks
     * a product's parent category up here to match the query against its description.
     */
    private Map<Long, ProductCategory> mParentCategoriesMap;

    private ListView mListView;
    private SearchAdapter mAdapter;
    private View mHeaderView;

    private Constants.ApiLevel environment;

    /**
     * Set as the loader thread's last step; onTextChanged treats any text as empty until it is
     * true, so no search starts before the loading has finished.
     */
    private boolean mThreadComplete;

    private TextView mEmptySearchHeader, mEmptySearchText;
    private ImageView mEmptySearchImage;
    private LinearLayout mEmptySearchView;
    private ImageView mClearSearchImage;

    /**
     * Request code passed to startActivityForResult when a tapped product opens
     * AddProductActivity.
     */
    protected static final int PRODUCT_ADDED = 100;

    // This map should be the result
    private LinkedHashMap<Product, Integer> mSortedProductList;

    // This map will be a list of the parent categories of our results;
    private LinkedHashMap<ProductCategory, Integer> mSortedProductCatList;

    /**
     * Read from the "venue_id" argument in onCreate; it filters both loader queries and is passed
     * on to AddProductActivity.
     */
    private int venue_id;


    // Levenshtein Variables
    private boolean isOkToRunAsync = false;

    /**
     * Requires an arguments bundle; a missing "venue_id" key reads as 0, so both queries then look
     * for venue 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        venue_id = getArguments().getInt("venue_id");
        mSortedProductList = new LinkedHashMap<>();
        mSortedProductCatList = new LinkedHashMap<>();
        environment = Utils.getEnvironment();

        // Both queries run off the UI thread; their results reach the UI only through mProductList
        // and mParentCategoriesMap, which are read once mThreadComplete is true.
        Thread t = new Thread() {
            public void run() {
                DatabaseHelper db = NortatoApplication.getInstance().getDatabaseHelper();
                try {
                    // On SQLException only the stack trace is printed, so mProductList keeps its
                    // earlier value (null on first load); startSearch's catch then logs the
                    // failure on every search.
                    mProductList = ProductDb.getDAO().queryBuilder().where().eq("venueId", venue_id).query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                mParentCategoriesMap = new HashMap<>();
                // Selects each distinct parent category row (pcp) of the categories used by this
                // venue's products; only its desc, groupId and id columns are read below.
                String parentCategoryQuery = "SELECT DISTINCT pcp.* FROM "
                        + "productcategories pc JOIN products p"
                        + " ON pc.id = p.category_id JOIN productCategories pcp on pc.parentCategory_id = pcp.id"
                        + " WHERE p.venueId = " + venue_id
                        + " GROUP BY pc.id;";
                Cursor cursor = null;
                try {
                    cursor = db.getReadableDatabase().rawQuery(parentCategoryQuery, null);
                    // An empty result leaves the map empty, so the parent-category check never
                    // matches.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do{
                                ProductCategory productCategory = new ProductCategory();
                                productCategory.setDesc(cursor.getString(cursor.getColumnIndexOrThrow("desc")));
                                productCategory.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("groupId")));
                                productCategory.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                                // Keyed by id, so a parent reached through several child
                                // categories is stored once.
                                mParentCategoriesMap.put(productCategory.getId(), productCategory);
                            }while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed even when a column lookup throws partway through the
                    // rows.
                    if(cursor != null)
                        cursor.close();
                }
                // Set after both loads, whether or not they succeeded.
                mThreadComplete = true;
            }
        };
        t.start();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View searchView = inflater.inflate(R.layout.search_fragment, null);

        mEmptySearchView = (LinearLayout) searchView.findViewById(R.id.emptySearch);
        mEmptySearchImage = (ImageView) searchView.findViewById(R.id.emptyImage);
        mEmptySearchHeader = (TextView) searchView.findViewById(R.id.emptyHeader);
        mEmptySearchText = (TextView) searchView.findViewById(R.id.emptyText);
        mClearSearchImage = (ImageView) searchView.findViewById(R.id.clear_search_image);
        // The box starts empty, so the clear icon takes the hint colour.
        setClearIconColor(0);

        mListView = (ListView) searchView.findViewById(R.id.productGrid);
        // Set up our search adapter
        mAdapter = new SearchAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through mListView.getAdapter() so that, once a header view is added, the
                // position counts the header as ListView does.
                Product pro = ((Product) mListView.getAdapter().getItem(position));
                // Taps on products that do not accept orders do nothing; getView draws them faded.
                if (pro.isOrdersAccepted()) {
                    Intent newProductView = new Intent(getActivity(), AddProductActivity.class);
                    newProductView.putExtra("pro", position);
                    newProductView.putExtra("pos", -1);
                    newProductView.putExtra("id", pro.getId());
                    newProductView.putExtra("open", false);
                    newProductView.putExtra("venue_id", venue_id);
                    startActivityForResult(newProductView, PRODUCT_ADDED);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
                }
            }
        });
        mSearchBarEdit = (EditText) searchView.findViewById(R.id.search_text_box);
        Typeface interMedium = Typeface.createFromAsset(NortatoApplication.getContext().getAssets(), "fonts/inter_medium.ttf");
        mSearchBarEdit.setTypeface(interMedium);
        mSearchBarEdit.setHint(getString(R.string.search));
        mSearchBarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; searching already runs from the text
                // watcher, and returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(getActivity());
                }
                return false;
            }
        });
        searchView.findViewById(R.id.clear_search_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged with length 0, which resets the list and
                // header.
                mSearchBarEdit.setText("");
            }
        });
        mSearchBarEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconColor(s.length());
                // Text typed before loading finishes is handled like an empty box.
                if (s.length() > 0 && mThreadComplete) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptySearchView.setVisibility(View.GONE);
                    startSearch(s.toString());
                } else {
                    mListView.setVisibility(View.GONE);
                    setSearchEmpty();
                    // The header is detached and set to null so the next non-empty result inflates
                    // a fresh one.
                    if (mHeaderView != null)
                        mListView.removeHeaderView(mHeaderView);
                    mHeaderView = null;
                    // clear() swaps in a new empty map, so getCount returns 0 on the redraw.
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setVisibility(View.GONE);
        setSearchEmpty();
        return searchView;
    }

    /**
     * Any text gives the clear icon the search_text colour, an empty box gives it the hint colour,
     * applied as a multiply filter on its drawable.
     */
    private void setClearIconColor(int length) {
        int colorId = length > 0 ? R.color.search_text : R.color.search_hint_text;
        mClearSearchImage.getDrawable().setColorFilter(getResources().getColor(colorId), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Start-typing state: prompt texts and a grey search icon in the empty-state view.
     */
    private void setSearchEmpty() {
        mEmptySearchHeader.setText(R.string.search_start_typing);
        mEmptySearchText.setText(R.string.search_find_products);
        mEmptySearchImage.setImageResource(R.drawable.ic_category_search);
        mEmptySearchImage.getDrawable().setColorFilter(getResources().getColor(R.color.grey_primary), PorterDuff.Mode.SRC_ATOP);
        mEmptySearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing-found state, shown by onPostExecute when a finished search has no products and no
     * categories.
     */
    private void setSearchNothingFound() {
        mEmptySearchHeader.setText(R.string.search_nothing_found);
        mEmptySearchText.setText(R.string.search_try_again);
        mEmptySearchImage.setImageResource(R.drawable.ic_unhappy);
        mEmptySearchImage.getDrawable().setColorFilter(getResources().getColor(R.color.grey_primary), PorterDuff.Mode.SRC_ATOP);
        mEmptySearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call starts a new task over an array copy of mProductList. If a task is still in its
     * loop the flag is true and is flipped to false, so that task stops at its next product and
     * still returns the products it scored so far.
     */
    public void startSearch(final String toFind) {
        try {
            if (isOkToRunAsync)
                isOkToRunAsync = !isOkToRunAsync;
            RunLevenshtein task = new RunLevenshtein(toFind);
            task.execute(mProductList.toArray(new Product[mProductList.size()]));
        } catch (Exception e) {
            // Any exception, including a null mProductList, is logged as a warning and no search
            // runs.
            NortatoLog.w(this.getClass(), "Error in startSearch(" + toFind + ")");
        }
    }


    public boolean isOkToRunAsync() {
        return isOkToRunAsync;
    }

    public void setOkToRunAsync(boolean isAllowedToRunAsync) {
        this.isOkToRunAsync = isAllowedToRunAsync;
    }

    // Here we compare the name, description and parent category
    private class RunLevenshtein extends AsyncTask<Product, Integer, String> {
        /**
         * The query, lowercased and trimmed once in the constructor, is compared with every
         * product.
         */
        private String compare;
        /**
         * Filled in doInBackground and read in onPostExecute on the UI thread.
         */
        private LinkedHashMap<Product, Integer> sorted;

        public RunLevenshtein(String text) {
            this.compare = text.toLowerCase().trim();
        }

        @Override
        protected String doInBackground(Product... names) {

            // Maps each matched product to a score, lower is better. A name containing the query
            // scores 0, a category or parent category containing it scores 1. Otherwise the score
            // is the word count plus the distance of the first word whose prefix is within
            // distance 1, for example 2 + 1 = 3 for "iced coffee". A one-word name at distance 0
            // therefore ties with category matches at 1, and products matching nothing are left
            // out.
            Map<Product, Integer> map = new HashMap<>();
            // Set true when the loop starts; startSearch sets it false to stop this loop early.
            isOkToRunAsync = true;
            for (Product product : names) {
                // Products after the stop point are left unscored and absent from the result.
                if (!isOkToRunAsync) break;
                String pName = product.getName().toLowerCase();
                if (pName.contains(compare)) {
                    map.put(product, 0);
                } else {
                    String pCatName = product.getCategory().getDesc();
                    if (pCatName.toLowerCase().contains(compare)) {
                        map.put(product, 1);
                    } else {
                        // Check the parent category
                        if (product.getCategory().getParentCategory() != null) {
                            // Only the parent's id is taken from the product; the description
                            // comes from mParentCategoriesMap.
                            ProductCategory parentCategory = mParentCategoriesMap.get(product.getCategory().getParentCategory().getId());
                            if (parentCategory != null && parentCategory.getDesc().toLowerCase().contains(compare)) {
                                map.put(product, 1);
                                // continue skips the word check, keeping the score at 1.
                                continue;
                            }
                        }
                        String[] split = pName.split(" ");
                        for (String name : split) {
                            // Cutting each word to the query's length turns this into a prefix
                            // comparison: for the query "cofe" the word "coffee" becomes "coff".
                            name = name.substring(0, Math.min(name.length(), compare.length()));
                            int dist = LevenshteinDistance.computeDistance(compare, name);
                            if (dist <= 1) {
                                // break keeps the first qualifying word's score even if a later
                                // word would score lower.
                                map.put(product, dist + split.length);
                                break;
                            }
                        }
                    }
                }
            }

            // Cleared once the loop ends, so a later startSearch finds no running task to stop.
            isOkToRunAsync = false;
            // onPostExecute hands this to the adapter on the UI thread.
            sorted = sortByComparator(map);
            return compare;
        }

        @Override
        protected void onPostExecute(String result) {
            // A search box cleared meanwhile keeps its empty state.
            if (mSearchBarEdit.getText().length() == 0) return;
            // This replaces the map the adapter reads; the list redraws from it on
            // notifyDataSetChanged below.
            mSortedProductList = sorted;
            // The list is shown when either map has entries.
            if (mSortedProductCatList.size() > 0 || mSortedProductList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mEmptySearchView.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
            // With categories the header path runs; otherwise nothing-found is shown only when
            // there are no products either.
            if (mSortedProductCatList.size() > 0) {
                if (mHeaderView == null) {
                    // Inflated once and kept in mHeaderView until the text is cleared.
                    mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.category_bubble, null);
                    try {
                        // The header gets the full width and a fixed height of 300 pixels.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
                        lp.setMargins(0, 0, 0, 0);
                        mHeaderView.setLayoutParams(lp);
                        // A failure to attach the header is logged; the text and click listener
                        // are still set on it below.
                        mListView.addHeaderView(mHeaderView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NortatoLog.e(getClass(), "Cant add header");
                    }
                }
                // Only the first category in the map's iteration order goes into the header.
                Iterator it = mSortedProductCatList.entrySet().iterator();
                if (it.hasNext()) {
                    final Map.Entry<ProductCategory, Integer> entry = (Map.Entry<ProductCategory, Integer>) it.next();
                    ((TextView) mHeaderView.findViewById(R.id.top_level_cat)).setText(entry.getKey().getDesc());
                    mHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header replaces the results with every product in that
                            // category, each scored 1, queried on the UI thread; on SQLException
                            // the list ends up empty.
                            mSortedProductList.clear();
                            // Get the list of products that have this category;
                            try {
                                List<Product> list = ProductDb.getDAO().queryBuilder().where().eq("category_id", entry.getKey().getId()).query();
                                for (Product product : list) {
                                    mSortedProductList.put(product, 1);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                if (mSortedProductList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    setSearchNothingFound();
                }
            }

        }
    }

    /**
     * Copies the entries into a list, sorts them by value in ascending order and rebuilds a
     * LinkedHashMap in that order, so iteration yields the best scores first. For example, {A=3,
     * B=0, C=1} becomes B, C, A. Collections.sort is stable, so equal scores keep the HashMap's
     * order. All values must be mutually Comparable, and a null value would throw.
     */
    private static LinkedHashMap sortByComparator(Map unsortMap) {

        List list = new LinkedList(unsortMap.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        LinkedHashMap sortedMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Reads the fragment's mSortedProductList field directly, so replacing or clearing that field
     * and calling notifyDataSetChanged is enough to redraw.
     */
    protected class SearchAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public SearchAdapter() {
            // Needs an attached activity; it is built in onCreateView.
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public void clear() {
            mSortedProductList = new LinkedHashMap<>();
        }

        @Override
        public int getCount() {
            return mSortedProductList.size();
        }

        @Override
        public Product getItem(int position) {
            // Copies the keys in the map's order on each call; position must be below getCount.
            return new ArrayList<>(mSortedProductList.keySet()).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A new row is inflated once and its child views cached in a ViewHolder tag; recycled
            // rows reuse the tag.
            if (v == null) {
                v = inflater.inflate(R.layout.search_product_list_view, null);
                holder = new ViewHolder();
                holder.price = (TextView) v.findViewById(R.id.search_product_result_price);
                holder.name = (TextView) v.findViewById(R.id.search_product_result_name);
                holder.image = (SimpleDraweeView) v.findViewById(R.id.search_product_result_image);
                holder.category = (AutoResizeTextView) v.findViewById(R.id.search_product_result_cat);
                v.setTag(holder);
            } else holder = (ViewHolder) v.getTag();

            Product product = new ArrayList<>(mSortedProductList.keySet()).get(position);
            try {
                holder.image.setImageURI(Uri.parse(product.getImageUrl()));
                // Alpha is reset first because a recycled row may still carry 0.25 from a product
                // that was not accepting orders.
                holder.image.setAlpha(1.0f);
                if (!product.isOrdersAccepted()) {
                    holder.image.setAlpha(0.25f);
                }
                BigDecimal price = product.getPrice();
                // Formatted with the currency code of Venue.getCurrentVenue().
                holder.price.setText(Utils.formatPrice(price, Venue.getCurrentVenue().getCurrencyCode()));
                holder.category.setText(product.getCategory().getDesc());
                holder.name.setText(product.getName());
            } catch (Exception e) {
                NortatoLog.e(this.getClass(), "getView() has thrown an error");
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Caches a result row's four child views in the row's tag so getView skips findViewById on
     * reuse.
     */
    private class ViewHolder {
        TextView name, price;
        AutoResizeTextView category;
        ImageView image;
    }

    @Override
    public void onStop() {
        // Hides the keyboard whenever the fragment stops.
        Utils.hideKeyboard(getActivity());
        super.onStop();
    }
}
