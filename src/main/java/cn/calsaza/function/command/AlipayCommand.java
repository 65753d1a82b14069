/*
 * Takes the activity and the Alipay order string from the parameter map and hands both, with the
 * result listener, to AlipayReceiver.pay. A missing order becomes "", and any other object is
 * passed as its toString.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AlipayReceiver;

import java.util.Map;

public class AlipayCommand extends Command<String, AlipayReceiver> {

    public AlipayCommand(AlipayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<String> resultListener) {
        Object orderInfo = map.get(Constant.PARAM_ORDER_INFO);
        // A missing activity is passed on as null.
        receiver.pay((Activity) map.get(Constant.PARAM_ACTIVITY), orderInfo == null ? "" : orderInfo.toString(),
                resultListener);
    }
}
