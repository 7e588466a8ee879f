package cc.vv.lkimcomponent.view.emoji;

import cc.vv.lkimcomponent.R;

/**
 * 功能描述：表情资源
 * <p>
 * The emojis the IM shows as images. emojires[i] is the drawable of the emoji whose text marker is
 * emojides[i]; a marker is "[e]" + the emoji's Unicode code point in hex + "[/e]", e.g. "[e]1f600[/e]"
 * for U+1F600. Both arrays must stay the same length and order.
 */
public class EmojiRes {

    public static final int[] emojires = {
            R.drawable.emoji_1f600,
            R.drawable.emoji_1f601,
            R.drawable.emoji_1f602,
            R.drawable.emoji_1f603,
            R.drawable.emoji_1f604,
            R.drawable.emoji_1f605,
            R.drawable.emoji_1f606,
            R.drawable.emoji_1f607,
            R.drawable.emoji_1f608,
            R.drawable.emoji_1f609,
            R.drawable.emoji_1f60a,
            R.drawable.emoji_1f60b,
            R.drawable.emoji_1f60c,
            R.drawable.emoji_1f60d,
            R.drawable.emoji_1f60e,
            R.drawable.emoji_1f60f,
            R.drawable.emoji_1f618,
            R.drawable.emoji_1f621,
            R.drawable.emoji_1f622,
            R.drawable.emoji_1f62d,
            R.drawable.emoji_1f44d,
            R.drawable.emoji_1f44f,
            R.drawable.emoji_1f64f,
            R.drawable.emoji_1f389
    };

    public static final String[] emojides = {
            "[e]1f600[/e]",
            "[e]1f601[/e]",
            "[e]1f602[/e]",
            "[e]1f603[/e]",
            "[e]1f604[/e]",
            "[e]1f605[/e]",
            "[e]1f606[/e]",
            "[e]1f607[/e]",
            "[e]1f608[/e]",
            "[e]1f609[/e]",
            "[e]1f60a[/e]",
            "[e]1f60b[/e]",
            "[e]1f60c[/e]",
            "[e]1f60d[/e]",
            "[e]1f60e[/e]",
            "[e]1f60f[/e]",
            "[e]1f618[/e]",
            "[e]1f621[/e]",
            "[e]1f622[/e]",
            "[e]1f62d[/e]",
            "[e]1f44d[/e]",
            "[e]1f44f[/e]",
            "[e]1f64f[/e]",
            "[e]1f389[/e]"
    };

    private EmojiRes() {
    }
}
