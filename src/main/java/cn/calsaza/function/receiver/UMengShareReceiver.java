/*
 * Builds a Umeng ShareAction holding either a web link card or a bare image, plus summary text. It
 * then opens the share board for five platforms, with results going to the given listener.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMengShareReceiver extends Receiver {

    public void shareUmeng(Activity activity, String title, String summary, String url, String imageUrl, UMShareListener umShareListener){
        if (activity == null){
            return;
        }

        ShareAction shareAction = new ShareAction(activity);

        UMImage image;
        // The thumbnail comes from imageUrl when it is non-empty; with imageUrl "", the image is
        // built from the page url instead.
        if(!TextUtils.isEmpty(imageUrl)){
            image = new UMImage(activity, imageUrl);
        } else {
            image = new UMImage(activity, url);
        }
        // SCALE compression is set on the image used both alone and as the web card thumbnail.
        image.compressStyle = UMImage.CompressStyle.SCALE;

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(summary);

        // A title that is empty or only whitespace, such as "  ", shares the image alone; any
        // other title shares the web card.
        if (title.trim().length() == 0){
            shareAction.withMedia(image);
        }else{
            shareAction.withMedia(web);
        }
        // The summary is attached as text in both branches, so it also appears when only the image
        // is shared.
        shareAction.withText(summary);

        // The board offers only these five platforms, in this order.
        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // The callback is set before open() so that results of the share go to the given listener.
        shareAction.setCallback(umShareListener);
        shareAction.open();

    }

}
