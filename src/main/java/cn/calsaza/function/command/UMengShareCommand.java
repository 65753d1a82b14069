/*
 * Unpacks share parameters from a map and forwards them to UMengShareReceiver.shareUmeng. Text
 * values that are absent become empty strings; any other value is converted with toString.
 */
package cn.calsaza.function.command;

import cn.calsaza.business.Constant;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.UMengShareReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

public class UMengShareCommand extends Command<Object, UMengShareReceiver> {

    public UMengShareCommand(UMengShareReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Object> resultListener) {
        // These casts throw ClassCastException if the map holds a value of another type under
        // these keys.
        Activity activity = (Activity) map.get(Constant.PARAM_ACTIVITY);
        Object umShareTitle = map.get(Constant.PARAM_UM_SHARE_TITLE);
        Object umShareSummary = map.get(Constant.PARAM_UM_SHARE_SUMMARY);
        Object umShareUrl = map.get(Constant.PARAM_UM_SHARE_URL);
        Object umShareImageUrl = map.get(Constant.PARAM_UM_SHARE_IMAGEURL);
        UMShareListener umShareListener = (UMShareListener) map.get(Constant.PARAM_UM_SHARE_LISTENER);

        // A missing title becomes "", which the receiver treats as an image-only share; a missing
        // image URL makes it fall back to the page URL for the thumbnail.
        receiver.shareUmeng(activity,
                umShareTitle == null ? "" : umShareTitle.toString(),
                umShareSummary == null ? "" : umShareSummary.toString(),
                umShareUrl == null ? "" : umShareUrl.toString(),
                umShareImageUrl == null ? "" : umShareImageUrl.toString(),
                umShareListener);
    }

}
