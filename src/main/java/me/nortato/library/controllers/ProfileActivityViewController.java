/*
 * Binds the profile layout's views and one color to package-private fields with ButterKnife, so
 * code in this package can use them directly. Construct it with the inflated root view; bind looks
 * up each id under that view.
 */
package me.nortato.library.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * Holds the profile screen's header, cards and edit views, bound from the profile layout.
 */
public class ProfileActivityViewController {

    @BindView(R.id.profile_user_image)
    SimpleDraweeView image;
    @BindView(R.id.profile_user_name)
    TextView name;
    @BindView(R.id.profile_header)
    RelativeLayout header;
    @BindView(R.id.profile_scroll_view)
    LockableScrollView scrollView;
    @BindView(R.id.profile_scroll_container)
    LinearLayout scrollContainer;
    @BindView(R.id.profile_edit_title)
    TextView editTitle;
    @BindView(R.id.profile_cards_card)
    LinearLayout cardsCard;
    @BindView(R.id.profile_prefs_card)
    LinearLayout prefsCard;
    @BindView(R.id.profile_image_card)
    LinearLayout imageCard;
    @BindView(R.id.profile_texts)
    RelativeLayout textViews;
    @BindView(R.id.profile_edits)
    LinearLayout editTexts;
    @BindView(R.id.profile_edit_button)
    TextView editButton;
    @BindView(R.id.profile_edit_confirm_button)
    MaterialMenuView editConfirmButton;
    @BindView(R.id.nav_button)
    MaterialMenuView burgerButton;

    /**
     * Resolved once, at bind time, to a color int rather than a resource id.
     */
    @BindColor(R.color.profile_primary)
    int pink;

    public ProfileActivityViewController(View view) {
        ButterKnife.bind(this, view);
    }
}
