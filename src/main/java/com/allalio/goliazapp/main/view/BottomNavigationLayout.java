/*
 * Draws the bottom tab bar, keeps one tab highlighted and turns taps into calls on the host's
 * IBottomNavigationListener. init inflates the layout, binds the child views and highlights the
 * feed tab. attach must run before any tap, because every click path calls the listener without a
 * null check. Taps go through onViewClicked(View), which maps the view id to a Tab position.
 * selectView drives the same path from code, while updateTabFrom only moves the highlight and
 * updates the title.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.interfaces.IBottomNavigationListener;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.shared.views.FontTextView;

/**
 * <p>
 * Cette vue est la barre de navigation affichée en bas de l'écran.
 * </p>
 * <p>
 * Pour interragir avec cette vue, il faut:
 * </p>
 * <ul>
 * <li>selectView : position de la vue actuellement selectionnée</li>
 * <li>updateFeedCounter : Met à jour le compteur de notification lies au feed</li>
 * </ul>
 *
 */

public class BottomNavigationLayout extends LinearLayout {

  @BindView(R.id.text_badge_notification)
  FontTextView badgeTv;
  @BindView(R.id.badge_container)
  LinearLayout badgeContainer;
  @BindView(R.id.item_training)
  ImageView trainingItem;
  @BindView(R.id.item_coach)
  ImageView coachItem;
  @BindView(R.id.item_gtg)
  ImageView gtgItem;
  @BindView(R.id.item_profile)
  ImageView profileItem;

  @BindView(R.id.item_feed_container)
  FrameLayout itemfeedContainer;
  /**
   * Index of the highlighted child inside the inner row. selectView first stores a Tab position
   * here, and the highlight pass then replaces it with the child index, unless the target was
   * already selected.
   */
  public int selected;
  private IBottomNavigationListener listener;

  public BottomNavigationLayout(Context context) {
    super(context);
    init(context, null);
  }

  public BottomNavigationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public BottomNavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    inflate(context, R.layout.bottom_navigation_layout, this);
    ButterKnife.bind(this);
    selectAndUnselectViews(R.id.item_feed_container);
  }

  private void scaleOn(View view) {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_out_animation);
    view.startAnimation(animation);
  }

  /**
   * Walks the children of this layout's first child, which must be the LinearLayout row of tab
   * views, marking the child whose id matches and clearing the others. If the match is already
   * selected, the method returns at once and leaves selected and any later children untouched.
   * Example: with feed highlighted after init, a tap on coach clears feed, marks coach and sets
   * selected to the coach child's index.
   */
  private void selectAndUnselectViews(int viewID) {
    LinearLayout nav = (LinearLayout) getChildAt(0);
    for (int i = 0; i < nav.getChildCount(); i++) {
      View child = nav.getChildAt(i);
      if (child.getId() == viewID) {
        if (child.isSelected())
          return;
        selected = i;
        child.setSelected(true);
      } else
        child.setSelected(false);
    }
  }

  /**
   * Methode qui doit etre appelée dans l'Activité qui contient la vue
   *
   * @param context contexte implémentant IBottomNavigationListener
   */
  public void attach(Context context) {
    // A context that does not implement the interface makes this cast throw ClassCastException.
    // Only a null context reaches the check below, which prints a stack trace and leaves listener
    // null.
    listener = (IBottomNavigationListener) context;
    if (listener == null)
      try {
        throw new Exception("You must implement the listener on your context");
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  public void detach() {
    if (listener != null)
      listener = null;
  }

  /**
   * The popBackStackFrom check reads the selected flag before selectAndUnselectViews changes it.
   * So a second tap on the current tab pops that tab's back stack, while a tap on another tab only
   * shows it.
   */
  public void onViewClicked(int index, View view, int selectedID) {
    listener.showTabOn(index);
    if (view.isSelected()) {
      listener.popBackStackFrom(index);
    }

    selectAndUnselectViews(selectedID);
    listener.updateTitleForTabBy(index);

  }

  @OnClick({
      R.id.item_coach, R.id.item_feed_container, R.id.item_gtg,
      R.id.item_profile, R.id.item_training
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.item_coach:
        onViewClicked(Tab.COACH_TAB_POSITION, view, R.id.item_coach);
        break;
      case R.id.item_feed_container:
        onViewClicked(Tab.FEED_TAB_POSITION, view, R.id.item_feed_container);
        break;

      case R.id.item_gtg:
        onViewClicked(Tab.GTG_TAB_POSITION, view, R.id.item_gtg);
        break;

      case R.id.item_profile:
        onViewClicked(Tab.PROFILE_TAB_POSITION, view, R.id.item_profile);
        break;

      case R.id.item_training:
        onViewClicked(Tab.TRAINING_TAB_POSITION, view, R.id.item_training);
        break;

      default:
        break;
    }
  }

  /**
   * Selectionne la vue a la position en parametre
   *
   * @param index position du menu de navigation que l'on veut selectionner
   */
  public void selectView(int index) {
    // selectView(Tab.COACH_TAB_POSITION) taps coachItem in code. The host shows coach and pops its
    // stack if coach was already highlighted, and the title is updated twice: once inside
    // onViewClicked and once below. An unknown index only updates the title.
    selected = index;
    switch (index) {
      case Tab.FEED_TAB_POSITION:
        onViewClicked(itemfeedContainer);
        break;

      case Tab.TRAINING_TAB_POSITION:
        onViewClicked(trainingItem);
        break;

      case Tab.COACH_TAB_POSITION:
        onViewClicked(coachItem);
        break;

      case Tab.GTG_TAB_POSITION:
        onViewClicked(gtgItem);
        break;

      case Tab.PROFILE_TAB_POSITION:
        onViewClicked(profileItem);
        break;
      default:
        break;
    }
    listener.updateTitleForTabBy(index);
  }

  /**
   * Affiche le compteur de notifications du feed, masqué s'il est vide
   *
   * @param count nombre de notifications
   */
  public void updateFeedCounter(int count) {
    // Counts of 100 or more show as 99+, so 150 gives 99+ and 42 gives 42. Zero or negative counts
    // hide the badge container, though the text is still set.
    String str = count < 100 ? "" + count : "99+";
    int visibility = count <= 0 ? View.GONE : View.VISIBLE;
    badgeContainer.setVisibility(visibility);
    badgeTv.setText(str);
  }

  /**
   * Moves the highlight and title to newTab without calling showTabOn or popBackStackFrom. An
   * unknown value leaves id at -1.
   */
  public void updateTabFrom(int newTab) {
    int id = -1;
    switch (newTab) {
      case Tab.FEED_TAB_POSITION:
        id = R.id.item_feed_container;
        break;
      case Tab.TRAINING_TAB_POSITION:
        id = R.id.item_training;
        break;
      case Tab.COACH_TAB_POSITION:
        id = R.id.item_coach;
        break;
      case Tab.GTG_TAB_POSITION:
        id = R.id.item_gtg;
        break;

      case Tab.PROFILE_TAB_POSITION:
        id = R.id.item_profile;
        break;
      default:
        break;
    }
    selectAndUnselectViews(id);
    listener.updateTitleForTabBy(newTab);
  }
}
