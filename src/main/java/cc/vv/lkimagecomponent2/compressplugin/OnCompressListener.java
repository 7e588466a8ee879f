package cc.vv.lkimagecomponent2.compressplugin;

/**
 * Progress of LKImage.compress().compress(...), on the main thread.
 *
 * @param <T> the result, the compressed file
 */
public interface OnCompressListener<T> {

    void onStart();

    void onSuccess(T result);

    void onError();
}
