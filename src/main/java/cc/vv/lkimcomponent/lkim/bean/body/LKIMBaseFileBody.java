/*
 * Abstract parent holding the file, file name, local and remote paths and length that the
 * file-based bodies cache and parcel.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import java.io.File;

/**
 * LKIMImageBody, LKIMFileBody, LKIMVideoBody 的基类
 *
 */
public abstract class LKIMBaseFileBody extends LKIMBaseBody {

    protected File file;
    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected long fileLength;

    public LKIMBaseFileBody() {
        super();
    }
}
