/*
 * Shows a contact avatar as a circular image or, when no web image is given or loading fails, as a
 * text badge with the last two characters of a name, plus an optional decoration image. The
 * constructor inflates the child views once. The initAvatar methods then set the square size, the
 * badge text and font size, the decoration, and finally start the image load. The load callbacks
 * toggle which of the two views is visible. The local-resource and firm variants skip the badge
 * and show the image directly.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.LKCircleImageView;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;

public class IMAvatar extends LinearLayout {
    /**
     * Default avatar side in dp, converted to pixels with dp2px before use; the decoration height
     * is also derived from it.
     */
    private final int DEF_WHSIZE = 44;
    /**
     * Default badge font size, passed to TextView.setTextSize, which treats the value as sp.
     */
    private final int DEF_FONTSIZE = 14;
    private TextView tv_avatar;
    private LKCircleImageView liv_avatar;
    private ImageView iv_decoration;

    public IMAvatar(@NonNull Context context) {
        this(context, null);
    }

    public IMAvatar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMAvatar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added, so its root gets this
        // LinearLayout's default params instead of any layout_width or layout_height declared on
        // that root.
        View v = View.inflate(context, R.layout.view_imavatar, null);
        liv_avatar = (LKCircleImageView) v.findViewById(R.id.liv_avatar);
        tv_avatar = (TextView) v.findViewById(R.id.tv_avatar);
        iv_decoration = (ImageView) v.findViewById(R.id.iv_decoration);
        addView(v);
    }

    /**
     * Shows a bundled drawable only; it neither resizes the views nor changes the badge text.
     */
    public void initAvatar(int localResource) {
        tv_avatar.setVisibility(GONE);
        iv_decoration.setVisibility(GONE);
        liv_avatar.setVisibility(VISIBLE);
        liv_avatar.setImageResource(localResource);
    }

    public void initAvatar(String aliasName, String imgUrl) {
        initAvatarViewParams(DEF_WHSIZE);
        initAvatarFont(aliasName, DEF_FONTSIZE);
        initAvatarData(imgUrl);
    }

    /**
     * Unlike the two-argument form, this keeps the size the views already have and only applies
     * the given font size.
     */
    public void initAvatar(String aliasName, String imgUrl, int fontSize) {
        initAvatarFont(aliasName, fontSize);
        initAvatarData(imgUrl);
    }

    /**
     * Same flow as initAvatar(name, url), with a decoration image sized from the default 44 dp
     * side.
     */
    public void initAvatarOfExt(String aliasName, String imgUrl, String imgExtUrl) {
        initAvatarViewParams(DEF_WHSIZE);
        initAvatarExt(imgExtUrl, DEF_WHSIZE);
        initAvatarFont(aliasName, DEF_FONTSIZE);
        initAvatarData(imgUrl);
    }

    public void initAvatarOfExt(String aliasName, String imgUrl, int fontSize, String imgExtUrl, int widthHeight) {
        initAvatarViewParams(widthHeight);
        initAvatarExt(imgExtUrl, widthHeight);
        initAvatarFont(aliasName, fontSize);
        initAvatarData(imgUrl);
    }

    /**
     * Writes the same square size into the existing params of both image and badge so they overlap
     * exactly, e.g. 44 dp at density 2 gives 88 by 88 px; the params objects are changed in place
     * and not passed back through setLayoutParams.
     */
    private void initAvatarViewParams(int wsize) {
        int width = LKScreenUtil.dp2px(wsize);
        int height = width;
        ViewGroup.LayoutParams circleParams = liv_avatar.getLayoutParams();
        circleParams.width = width;
        circleParams.height = height;

        ViewGroup.LayoutParams fontParams = tv_avatar.getLayoutParams();
        fontParams.width = width;
        fontParams.height = height;
    }

    private void initAvatarExt(String ivExtUrl, int wsize) {
        int size = LKScreenUtil.dp2px(wsize);
        // The decoration is shown only for a non-empty URL; otherwise it becomes INVISIBLE, which
        // keeps its space in the layout, unlike GONE.
        if (!TextUtils.isEmpty(ivExtUrl)) {
            iv_decoration.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = iv_decoration.getLayoutParams();
            // Only the height is set, to half the avatar side by integer division: 44 dp at
            // density 3 is 132 px, giving 66 px.
            params.height = size / 2;
            iv_decoration.setLayoutParams(params);
            // onStart shows the loader's starting drawable, and a failed load hides the decoration
            // while keeping its space.
            LKImage.load().gifRepeatCount(0).load(ivExtUrl).into(new TargetViewCallback<ImageView>(iv_decoration) {

                @Override
                public void onSuccess(Drawable drawable) {
                    iv_decoration.setImageDrawable(drawable);
                }

                @Override
                public void onStart(Drawable drawable) {
                    super.onStart(drawable);
                    iv_decoration.setImageDrawable(drawable);
                }

                @Override
                public void onFail(Drawable drawable) {
                    super.onFail(drawable);
                    iv_decoration.setVisibility(INVISIBLE);
                }
            });
        } else {
            iv_decoration.setVisibility(INVISIBLE);
        }
    }

    /**
     * Loads a firm image with errRes as both placeholder and error image, so the circle never
     * falls back to the text badge; the decoration's visibility is left unchanged.
     */
    public void initAvatarOfFirm(String imgUrl, int errRes) {
        tv_avatar.setVisibility(GONE);
        liv_avatar.setVisibility(VISIBLE);

        LKImage.load()
                .crossFade(300)
                .placeHolder(errRes)
                .error(errRes)
                .load(imgUrl)
                .into(liv_avatar);
    }

    private void initAvatarFont(String aliasName, int fontSize) {
        String subString = aliasName;
        // An empty or null name falls back to the app name string, so the badge still gets text.
        if (TextUtils.isEmpty(aliasName)) {
            subString = LKStringUtil.getString(R.string.app_name);
        } else {
            subString = aliasName;
        }
        // Names longer than two chars keep only their last two, e.g. "张小明" becomes "小明"; length
        // counts UTF-16 chars, so a surrogate pair counts as two.
        if (subString.length() > 2) {
            subString = TextUtils.substring(subString, subString.length() - 2, subString.length());
        }

        tv_avatar.setTextSize(fontSize);
        tv_avatar.setText(subString);
    }

    /**
     * Chooses between the image and the text badge; each caller runs initAvatarFont first, so the
     * badge already has text whenever it is shown.
     */
    private void initAvatarData(String imgUrl) {
        final boolean isWebUrl;
        try {
            // Any URL starting with http, https included, is loaded from the web; local paths and
            // empty values go straight to the badge.
            isWebUrl = !TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http");
            if (isWebUrl) {
                liv_avatar.setVisibility(VISIBLE);
                tv_avatar.setVisibility(GONE);

                LKImage.load()
                        .gifRepeatCount(0)
                        .load(imgUrl)
                        .into(new TargetViewCallback<LKCircleImageView>(liv_avatar) {

                            @Override
                            public void onSuccess(Drawable drawable) {
                                liv_avatar.setImageDrawable(drawable);
                            }

                            @Override
                            public void onStart(Drawable drawable) {
                                super.onStart(drawable);
                                liv_avatar.setImageDrawable(drawable);
                            }

                            @Override
                            public void onFail(Drawable drawable) {
                                super.onFail(drawable);
                                // A failed load swaps the circle for the text badge.
                                liv_avatar.setVisibility(GONE);
                                tv_avatar.setVisibility(VISIBLE);
                            }
                        });
            } else {
                liv_avatar.setVisibility(GONE);
                tv_avatar.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            // An exception thrown while starting the load also falls back to the badge.
            e.printStackTrace();
            liv_avatar.setVisibility(GONE);
            tv_avatar.setVisibility(VISIBLE);
        }
    }

}
