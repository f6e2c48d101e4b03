/*
 * Tab bar with a drop-down panel, built as a vertical layout of three children: a horizontal tab
 * row, a 1dp underline, and a frame that stacks the content view, a tinted mask and the popup
 * host. setDropDownMenu must be called once to create the tabs, which alternate with divider
 * views, so tab n is child 2n of the row. Only the first tab opens the popup, and the same tab or
 * a tap on the mask closes it through closeMenu. Every other tab is an on/off toggle; at most one
 * toggle is on at a time, and changes are reported through the two listeners, which must both be
 * set before any of those tabs is tapped.
 */
package com.caltalin.app.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalin.app.R;

import java.util.List;

public class DropDownMenu extends LinearLayout {

	private View maskView;
	private FrameLayout popupMenuViews;

	/**
	 * Each new tab's view id is this counter, starting at 0, so the first three tabs get ids 0, 1
	 * and 2; switchMenu treats id 1 as the second tab.
	 */
	private int nextTabId;

	private oneOnClickListener clickListener;
	private int dividerColor = Color.LTGRAY;
	private int textSelectedColor = 0xff890c85;
	private int textUnselectedColor = 0xff111111;
	private int maskColor = 0x88888888;
	/**
	 * Used as pixels: setTextSize is called with COMPLEX_UNIT_PX, and the attribute is read
	 * through getDimensionPixelSize.
	 */
	private int menuTextSize = 14;
	private int menuSelectedIcon = R.mipmap.du;
	private int menuUnselectedIcon = R.mipmap.ds;
	private FrameLayout containerView;

	private LinearLayout tabMenuView;

	/**
	 * Index of the open popup tab in the tab row, or -1 while the popup is closed; isShowing,
	 * closeMenu and setTabText all test for -1.
	 */
	private int current_tab_position = -1;

	private float menuHeighPercent = 0.5f;
	
	/**
	 * Toggle flags for the second tab (id 1) and for all later tabs. selectedTab holds the toggle
	 * tab that is currently highlighted, or null.
	 */
	private boolean secondTabOn = false;
	private boolean thirdTabOn = false;
	TextView selectedTab = null;
	private oneOnClickListener twoclickListener;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(VERTICAL);

		// Each attribute falls back to the field's default, and the TypedArray is recycled once
		// all values have been read.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
		int underlineColor = t.getColor(R.styleable.DropDownMenu_ddunderlineColor, Color.LTGRAY);
		int backgroundColor = t.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, Color.WHITE);
		dividerColor = t.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
		textSelectedColor = t.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, textSelectedColor);
		textUnselectedColor = t.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, textUnselectedColor);
		maskColor = t.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
		menuTextSize = t.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
		menuSelectedIcon = t.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
		menuUnselectedIcon = t.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
		menuHeighPercent = t.getFloat(R.styleable.DropDownMenu_ddmenuMenuHeightPercent, menuHeighPercent);
		t.recycle();

		tabMenuView = new LinearLayout(context);
		LayoutParams params_support = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setBackgroundColor(backgroundColor);
		tabMenuView.setLayoutParams(params_support);
		addView(tabMenuView, 0);

		View view_line = new View(getContext());
		view_line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpTpPx(1)));
		view_line.setBackgroundColor(underlineColor);
		addView(view_line, 1);

		containerView = new FrameLayout(context);
		containerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(containerView, 2);
	}

	/**
	 * Tabs are created with width 0 and weight 1, so they share the row equally. Only the tab at
	 * index 0 gets the arrow icon, because it is the only tab with a popup.
	 */
	private void addTab(@NonNull List<String> tabTexts, final int index) {

		final TextView tab = new TextView(getContext());
		tab.setSingleLine();
		tab.setEllipsize(TextUtils.TruncateAt.END);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
		tab.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		tab.setTextColor(textUnselectedColor);

		if (index == 0) {
			Drawable downCanSri = getResources().getDrawable(menuUnselectedIcon);
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, downCanSri, null);
		}
		tab.setText(tabTexts.get(index));
		tab.setId(nextTabId++);

		tab.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMenu(tab);
			}
		});
		tabMenuView.addView(tab);

		// A divider follows every tab except the last, so three tabs give the children tab,
		// divider, tab, divider, tab at indices 0 to 4.
		if (index < tabTexts.size() - 1) {
			View view_tab_line = new View(getContext());
			view_tab_line.setLayoutParams(new LayoutParams(dpTpPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
			view_tab_line.setBackgroundColor(dividerColor);
			tabMenuView.addView(view_tab_line);
		}

	}

	/**
	 * Builds the tabs and the frame stack: content at index 0, mask at 1, popup host at 2.
	 * popupViews must hold at least one view, and only its first element is used.
	 */
	public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
		for (int i = 0; i < tabTexts.size(); i++) {
			addTab(tabTexts, i);
		}
		containerView.addView(contentView, 0);
		maskView = new View(getContext());
		maskView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		maskView.setBackgroundColor(maskColor);
		maskView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		containerView.addView(maskView, 1);
		maskView.setVisibility(GONE);

		if (containerView.getChildAt(2) != null) {
			containerView.removeViewAt(2);
		}
		popupMenuViews = new FrameLayout(getContext());
		popupMenuViews.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		popupMenuViews.setVisibility(GONE);
		containerView.addView(popupMenuViews, 2);
		// only the first tab has a popup view
		for (int i = 0; i < 1; i++) {
			popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			popupMenuViews.addView(popupViews.get(i), i);
		}
	}

	/**
	 * The loop runs only for i = 0, so a tap is either on the first tab, which toggles the popup,
	 * or on a toggle tab. In the toggle branches, for example, tapping the tab with id 1 sets
	 * secondTabOn and selectedTab and calls clickListener with (true, 1). Tapping the tab with id
	 * 2 then reaches the last else: thirdTabOn turns on, the id 1 tab turns grey, secondTabOn is
	 * cleared without clickListener being called, and twoclickListener gets (true, 2). Tapping id
	 * 2 again takes the second branch and reports (false, 2).
	 */
	@SuppressLint("ResourceType")
	private void switchMenu(View target) {
		System.out.println(current_tab_position);
		for (int i = 0; i < 1; i++) {
			if (target == tabMenuView.getChildAt(i)) {
				Log.e("000", "ssss" + current_tab_position);
				if (current_tab_position == i) {
					closeMenu();
				} else {
					// The open animations run only when coming from the closed state; the first
					// tab is the only one that can open, so that is the only way here.
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(VISIBLE);
						popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
						maskView.setVisibility(VISIBLE);
						maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
					}

					popupMenuViews.getChildAt(i / 2).setVisibility(VISIBLE);
					current_tab_position = i;
					((TextView) tabMenuView.getChildAt(i)).setTextColor(textSelectedColor);
					((TextView) tabMenuView.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuSelectedIcon), null);
				}
			} else {

				// the other tabs toggle a selection state shared through selectedTab
				Log.e("000", target.getId() + "");
				// Every tab other than ids 0 and 1 goes to the else branch and shares thirdTabOn.
				if (target.getId() == 1) {
					if (!secondTabOn && selectedTab == null) {
						secondTabOn = true;
						((TextView) target).setTextColor(textSelectedColor);
						selectedTab = (TextView) target;
					} else if(secondTabOn && selectedTab != null){
						secondTabOn = false;
						((TextView) target).setTextColor(textUnselectedColor);
						if(selectedTab.getId() != target.getId()){
							selectedTab.setTextColor(textUnselectedColor);
							thirdTabOn = false;
						}
						selectedTab = null;
					}else if(secondTabOn || selectedTab == null){
						secondTabOn = false;
						((TextView) target).setTextColor(textUnselectedColor);
					}else{
						secondTabOn = true;
						((TextView) target).setTextColor(textSelectedColor);
						if (selectedTab.getId() != target.getId()) {
							selectedTab.setTextColor(textUnselectedColor);
							thirdTabOn = false;
						}
						selectedTab = (TextView) target;
					}
					clickListener.onset(secondTabOn,1);
				} else {
					if (!thirdTabOn && selectedTab == null) {
						thirdTabOn = true;
						((TextView) target).setTextColor(textSelectedColor);
						selectedTab = (TextView) target;
					} else if(thirdTabOn && selectedTab != null){
						thirdTabOn = false;
						((TextView) target).setTextColor(textUnselectedColor);
						if(selectedTab.getId() != target.getId()){
							selectedTab.setTextColor(textUnselectedColor);
							secondTabOn = false;
						}
						selectedTab = null;
					}else if(thirdTabOn || selectedTab == null){
						thirdTabOn = false;
						((TextView) target).setTextColor(textUnselectedColor);
					}else{
						thirdTabOn = true;
						((TextView) target).setTextColor(textSelectedColor);
						if (selectedTab.getId() != target.getId()) {
							selectedTab.setTextColor(textUnselectedColor);
							secondTabOn = false;
						}
						selectedTab = (TextView) target;
					}
					twoclickListener.onset(thirdTabOn,2);
				}

			}
		}
	}

	/**
	 * Restores the first tab's colour and arrow, hides the panel and mask with their exit
	 * animations, and resets the position. It does nothing when the popup is already closed.
	 */
	public void closeMenu() {
		if (current_tab_position != -1) {
			((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(textUnselectedColor);
			((TextView) tabMenuView.getChildAt(current_tab_position)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);

			popupMenuViews.setVisibility(GONE);
			popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
			maskView.setVisibility(GONE);
			maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
			current_tab_position = -1;
		}
	}

	public int dpTpPx(float value) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
		// 0.5 = 8px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5);
	}

	public boolean isShowing() {
		return current_tab_position != -1;
	}
	public void setTabClickable(boolean clickable) {
		// Steps by two so that only tabs are affected and the dividers between them are skipped.
		for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
			tabMenuView.getChildAt(i).setClickable(clickable);
		}
	}

	/**
	 * Renames the tab whose popup is open; it has no effect while the popup is closed.
	 */
	public void setTabText(String text) {
		if (current_tab_position != -1) {
			((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
		}
	}

	/**
	 * Receives the new on/off state of a toggle tab and its number, which is 1 for the second tab
	 * and 2 for any later tab.
	 */
	public interface oneOnClickListener {
		void onset(boolean selected ,int tabId);
	}

	public void setClickListener(
			oneOnClickListener listener) {
		this.clickListener = listener;
	}

	public void setTwoclickListener(
			oneOnClickListener twoclickListener) {
		this.twoclickListener = twoclickListener;
	}
}
