/*
 * Custom title bar that inflates a fixed layout into itself and wires up its back icon, title,
 * right text and right icon. The constructor reads the XML attributes into fields. onFinishInflate
 * then applies those fields to the child views, and after that the public setters change the views
 * directly. Clicks on the children come back to onClick, which forwards them by view id to one
 * OnNavBarClickListener. The setters and getters need init to have run, which happens only when
 * the bar is inflated from XML.
 */
package com.ixvitro.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvitro.health.R;
import com.ixvitro.health.ui2.UIUtil;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * 标题栏背景颜色
     */
    private int backgroundColor;

    /**
     * 标题
     */
    private String title;

    /**
     * Title text color, taken from the black color resource unless navTitleColor is set.
     */
    private int titleColor;

    /**
     * 左上角图标ID
     */
    private int leftIcon;
    /**
     * 左上角图标是否显示
     */
    private boolean showLeftIcon;

    /**
     * 右边文本
     */
    private String rightText;
    /**
     * 右边图标Id
     */
    private int rightIcon;

    /**
     * 右边文本颜色
     */
    private int rightTextColor;

    /**
     * Child views looked up in init; they stay null until the bar finishes inflating from XML.
     */
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvRight;
    private ImageView mIvRight;
    private RelativeLayout mBackgroundView;
    /**
     * Looked up with the same id as mTvTitle, so it is the same TextView; the title's click
     * listener is attached through this reference.
     */
    private TextView ll_title_text;

    private View divider_line;

    /**
     * Inflating with attachToRoot true returns the root, which is this bar itself, so hide and
     * show change the visibility of the whole bar.
     */
    private View view;

    private OnNavBarClickListener onClickListener;

    private int showDividerLine;

    /**
     * Does not inflate the layout or read attributes, so view and the child views stay null; only
     * hide, show and hideBackIcon check for that.
     */
    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrValue(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrValue(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children of the inflated layout exist, so the values stored by
        // getAttrValue can be applied to them here.
        init();
    }

    private void getAttrValue(Context context, AttributeSet attrs) {
        // Inflating here, before the attributes are read, means the children already exist when
        // onFinishInflate calls init.
        view = LayoutInflater.from(context).inflate(R.layout.layout_navibar, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        if (typedArray != null) {
            // The second argument is the default when the attribute is absent.
            leftIcon = typedArray.getResourceId(R.styleable.NavigationBar_navLeftIcon, R.drawable.ic_arrow_left);
            showLeftIcon = typedArray.getBoolean(R.styleable.NavigationBar_navShowLeftIcon, true);
            title = typedArray.getString(R.styleable.NavigationBar_navTitle);
            titleColor = typedArray.getColor(R.styleable.NavigationBar_navTitleColor, ContextCompat.getColor(getContext(), R.color.black));
            rightText = typedArray.getString(R.styleable.NavigationBar_navRightText);
            rightIcon = typedArray.getResourceId(R.styleable.NavigationBar_navRightIcon, 0);
            rightTextColor = typedArray.getColor(R.styleable.NavigationBar_navRightTextColor, ContextCompat.getColor(getContext(), R.color.green_02828B));
            backgroundColor = typedArray.getColor(R.styleable.NavigationBar_navBackgroundColor, Color.WHITE);
            // Passed straight to setVisibility, so the value must be a View visibility constant.
            showDividerLine = typedArray.getInt(R.styleable.NavigationBar_navDividerVisibility, View.VISIBLE);
            // The TypedArray must not be read after recycle, so every attribute is copied into a
            // field first.
            typedArray.recycle();
        }
    }

    private void init() {
        mTvTitle = view.findViewById(R.id.nv_title_text);
        mBackgroundView = view.findViewById(R.id.nv_background_color);
        mIvBack = view.findViewById(R.id.nv_left_back);
        mIvBack.setOnClickListener(this);

        mTvRight = view.findViewById(R.id.nv_right_text);
        mTvRight.setOnClickListener(this);

        mIvRight = view.findViewById(R.id.nv_right_icon);
        mIvRight.setOnClickListener(this);

        divider_line = view.findViewById(R.id.divider_line);

        ll_title_text = view.findViewById(R.id.nv_title_text);
        ll_title_text.setOnClickListener(this);

        // If navTitle or navRightText is absent, the string is null, and setText shows it as empty
        // text.
        mTvTitle.setText(title);
        mTvTitle.setTextColor(titleColor);

        mTvRight.setText(rightText);
        mTvRight.setTextColor(rightTextColor);

        mBackgroundView.setBackgroundColor(backgroundColor);

        mIvBack.setImageResource(leftIcon);
        mIvBack.setVisibility(showLeftIcon ? View.VISIBLE : View.GONE);

        divider_line.setVisibility(showDividerLine);

        // Zero is the default when navRightIcon is absent; the image is then left as the layout
        // defines it.
        if (rightIcon != 0) {
            mIvRight.setImageResource(rightIcon);
        }
    }

    public void hide(){
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }

    public void show(){
        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        UIUtil.Companion.setText(mTvTitle, title);
    }

    /**
     * 根据资源ID设置
     */
    public void setTitleText(int title) {
        UIUtil.Companion.setText(mTvTitle, getResources().getString(title));
    }

    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setRightTextColor(@ColorInt int color) {
        mTvRight.setTextColor(color);
    }

    public void setRightIcon(int rightIcon) {
        mIvRight.setImageResource(rightIcon);
    }

    public void setNaviBarBackground(int color) {
        mBackgroundView.setBackgroundColor(color);
    }

    public void setNavigationController(int leftIconId, String title) {
        mIvBack.setImageResource(leftIconId);
        UIUtil.Companion.setText(mTvTitle, title);
    }

    /**
     * 根据资源ID设置
     */
    public void setNavigationController(int leftIconId, int title) {
        mIvBack.setImageResource(leftIconId);
        UIUtil.Companion.setText(mTvTitle, getResources().getString(title));
    }

    public void setNavigationController(int leftIconId, String title, String rightStr) {
        mIvBack.setImageResource(leftIconId);
        // Concatenating with an empty string turns a null rightStr into the visible text "null".
        mTvRight.setText("" + rightStr);
        UIUtil.Companion.setText(mTvTitle, title);
    }

    public void setNavigationController(int leftIconId, int title, int rStringId) {
        mIvBack.setImageResource(leftIconId);
        mTvRight.setText(getResources().getString(rStringId));
        UIUtil.Companion.setText(mTvTitle, getResources().getString(title));
    }

    public void setBackIcon(int resId) {
        mIvBack.setImageResource(resId);
    }

    public void hideBackIcon() {
        if (mIvBack != null) {
            mIvBack.setVisibility(View.GONE);
        }
    }

    public void setTitleMaxWidth(int maxWidth) {
        mTvTitle.setMaxWidth(maxWidth);
    }

    public void setRightText(int resId) {
        mTvRight.setText(resId);
    }

    public String getRightText() {
        // Returns the shown text with leading and trailing whitespace removed.
        return mTvRight.getText().toString().trim();
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public void setRightIconVisibility(int visibility) {
        mIvRight.setVisibility(visibility);
    }

    public void setDividerLineVisibility(int visibility) {
        this.divider_line.setVisibility(visibility);
    }

    public void setRightEnabled(boolean enabled) {
        // A disabled view does not deliver clicks, so onRightClick stops firing from both the
        // right text and the right icon.
        mTvRight.setEnabled(enabled);
        mIvRight.setEnabled(enabled);
    }

    public void setOnNavBarClickListener(OnNavBarClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, every click is ignored.
        if (onClickListener == null) return;
        int resId = v.getId();
        if (resId == R.id.nv_left_back) {
            onClickListener.onBackClick();
        } else if (resId == R.id.nv_title_text) {
            onClickListener.onTitleClick();
        } else if (resId == R.id.nv_right_text
                || resId == R.id.nv_right_icon) {
            // The right text and the right icon share this one callback.
            onClickListener.onRightClick();
        }
    }

    /**
     * Receives the three kinds of tap that onClick tells apart by view id.
     */
    public interface OnNavBarClickListener {
        void onBackClick();

        void onTitleClick();

        void onRightClick();
    }


    public TextView getTvRight(){
        return mTvRight;
    }

    public ImageView getIvRight(){
        return mIvRight;
    }
    public RelativeLayout getBackgroundView(){
        return mBackgroundView;
    }
}
