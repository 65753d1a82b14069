package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.UMengShareReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

/**
 * Reads share fields from the parameter map and passes them to the receiver; the result listener
 * is not used.
 */
public class UMengShareCommand extends Command<Object, UMengShareReceiver> {

    public UMengShareCommand(UMengShareReceiver reciver) {
        super(reciver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Object> resultListener) {
        // The activity and listener are cast without checks, so a value of another type under
        // these keys throws ClassCastException.
        Activity activity = (Activity) map.get("cn.calsaza.business.Constant.activity");
        Object umShareTitle = map.get("cn.calsaza.business.Constant.umShareTitle");
        Object umShareSummary = map.get("cn.calsaza.business.Constant.umShareSummary");
        Object umShareUrl = map.get("cn.calsaza.business.Constant.umShareUrl");
        Object umShareImageUrl = map.get("cn.calsaza.business.Constant.umShareImageUrl");
        UMShareListener umShareListener = (UMShareListener) map.get("cn.calsaza.business.Constant.umShareListener");

        // Missing title, summary, url or image url become empty strings, so the receiver never
        // gets null for them.
        receiver.shareUmeng(activity,
                umShareTitle == null ? "" : umShareTitle.toString(),
                umShareSummary == null ? "" : umShareSummary.toString(),
                umShareUrl == null ? "" : umShareUrl.toString(),
                umShareImageUrl == null ? "" : umShareImageUrl.toString(),
                umShareListener);
    }

}
