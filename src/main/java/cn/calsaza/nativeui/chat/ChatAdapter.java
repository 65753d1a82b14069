/*
 * Backs a RecyclerView chat screen: it keeps its own list of chat messages and picks the hint,
 * left or right row layout from each message's view type. Each bind fills in the time, the avatar
 * and exactly one of text, image or voice. For a voice row, a tap plays the clip with a
 * MediaPlayer and sets the content's play flag; notifyItemChanged then rebinds the row, so the
 * flag decides whether the animated GIF or the static icon shows. addChat, refresh and
 * addHistoryMsgList change the list and then redraw everything. Image taps go to the listener
 * registered through setOnClickImageListener.
 */
package cn.calsaza.nativeui.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.chat.model.ChatContent;
import cn.calsaza.nativeui.chat.model.HNChatMsg;
import cn.calsaza.nativeui.chat.widget.FaceTextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list: refresh copies entries into it, addHistoryMsgList puts older entries
     * in front, and addChat appends.
     */
    private final List<HNChatMsg> mChatList = new ArrayList<>();

    /**
     * 60 * 5 * 1000 = 300,000 ms, so addChat treats a gap of more than five minutes as large.
     */
    private static final long LOOP_MSG_TIME = 60 * 5 * 1000L;
    /**
     * Timestamp of the message most recently passed to addChat. It starts at 0, so the first
     * message with a real timestamp always counts as a large gap.
     */
    private long mLastTimeMillis = 0L;

    private final Context mContext;

    ChatAdapter(@NonNull Context context) {
        // Keeps the application context rather than the one passed in, and uses it for inflation,
        // resources and image loading.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Only the hint, left and right view types are handled. Any other value
        // returned by getViewType leaves the holder null despite @NonNull.
        switch (viewType) {
            case HNChatMsg.TYPE_HINT:
                viewHolder = new HintViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_hint, viewGroup, false));
                break;
            case HNChatMsg.TYPE_LEFT:
                viewHolder = new LeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_left, viewGroup, false));
                break;
            case HNChatMsg.TYPE_RIGHT:
                viewHolder = new RightViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_right, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The row type and the message are both read at the holder's adapter position, so they
        // always describe the same message.
        final int viewType = getItemViewType(viewHolder.getAdapterPosition());

        final HNChatMsg chatMsg = mChatList.get(viewHolder.getAdapterPosition());

        ChatContent content = chatMsg.getChatContent();

        ChatContent.ContentType type = content.getContentType();

        String chatTime = null;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // A time of 0 leaves chatTime null, which hides the time label in left and right rows.
        if (0L != chatMsg.getCurrentTime()) {
            chatTime = sdf.format(new Date(chatMsg.getCurrentTime()));
        }

        switch (viewType) {
            case HNChatMsg.TYPE_HINT:

                final HintViewHolder hintViewHolder = (HintViewHolder) viewHolder;
                // Hint rows show only the content text, with no time or avatar.
                hintViewHolder.mHintTV.setText(chatMsg.getChatContent().getContent());

                break;
            case HNChatMsg.TYPE_LEFT:

                final LeftViewHolder leftViewHolder = (LeftViewHolder) viewHolder;

                if (TextUtils.isEmpty(chatTime)) {
                    leftViewHolder.mChatTimeTV.setVisibility(View.GONE);
                } else {
                    leftViewHolder.mChatTimeTV.setVisibility(View.VISIBLE);
                    leftViewHolder.mChatTimeTV.setText(chatTime);
                }

                // The avatar is loaded as a 40 by 40 circle on every bind, whatever the content
                // type.
                GlideUtils.loadCircle(mContext, 40, 40, content.getAvatarUrl(), leftViewHolder.mAvatarIV);

                // Hides all three content views first so a recycled holder shows only the one
                // matching this message; an unmatched content type leaves the bubble empty.
                leftViewHolder.hideAll();
                if (ChatContent.ContentType.TEXT.equals(type)) {
                    leftViewHolder.mTextTV.setVisibility(View.VISIBLE);
                    leftViewHolder.mTextTV.setMixedText(content.getContent());
                } else if (ChatContent.ContentType.IMAGE.equals(type)) {
                    leftViewHolder.mImageIV.setVisibility(View.VISIBLE);
                    GlideUtils.loadFixRound(mContext, 10, 144, 144, content.getContent(), leftViewHolder.mImageIV);
                    // The tap sends the bind-time position, the image view and the image string to
                    // the listener. The listener is checked at tap time, so setting it after
                    // binding still works.
                    leftViewHolder.mImageIV.setOnClickListener(view -> {
                        if (null != mImageListener) {
                            mImageListener.onViewLargeImage(position, leftViewHolder.mImageIV, content.getContent());
                        }
                    });

                } else if (ChatContent.ContentType.VOICE.equals(type)) {
                    Logger.i("leftVoice:" + content.getContent());

                    leftViewHolder.mVoiceLayout.setVisibility(View.VISIBLE);
                    final int durationSeconds = content.getVoiceDuration();
                    ViewGroup.LayoutParams lp = leftViewHolder.mVoiceContentTV.getLayoutParams();
                    // The bubble grows 3 dp per second on top of a 60 dp base: a 5-second clip
                    // gives 60 + 15 = 75 dp, and 0 seconds gives 60 dp.
                    lp.width = DensityUtil.dip2px(mContext, 60 + 3 * durationSeconds);
                    leftViewHolder.mVoiceContentTV.setLayoutParams(lp);

                    leftViewHolder.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(durationSeconds)));

                    leftViewHolder.mView.setOnClickListener(view -> {
                        // While this content is flagged as playing, further taps do nothing, so
                        // each message has at most one player at a time.
                        if (content.isPlayVoice()) {
                            return;
                        }
                        // A new player is made for each accepted tap, and the content string is
                        // its data source. prepare() is the synchronous call, so it blocks the
                        // click thread until the source is ready.
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(content.getContent());
                            player.prepare();
                            player.start();
                        } catch (IOException e) {
                            // A voice that cannot be loaded is not played and the row stays as it is.
                            e.printStackTrace();
                            player.release();
                            return;
                        }

                        // Registered after start. When the clip ends, the player is released and
                        // the flag cleared, and the rebind swaps back to the static icon.
                        player.setOnCompletionListener(mp -> {
                            mp.stop();
                            player.reset();
                            player.release();//不使用时回收
                            content.setPlayVoice(false);
                            notifyItemChanged(position);
                        });
                        // Set right after start so the rebind below swaps in the animated GIF.
                        content.setPlayVoice(true);
                        notifyItemChanged(position);
                    });

                    // The playing branch casts the GIF view's drawable to GifDrawable and starts
                    // it, which needs the layout to give that view a GIF drawable.
                    if (content.isPlayVoice()) {
                        leftViewHolder.mVoiceGifDefaultIV.setVisibility(View.GONE);
                        leftViewHolder.mVoiceGifGV.setVisibility(View.VISIBLE);
                        GifDrawable gifDrawable = (GifDrawable) leftViewHolder.mVoiceGifGV.getDrawable();
                        gifDrawable.start();
                    } else {
                        leftViewHolder.mVoiceGifDefaultIV.setVisibility(View.VISIBLE);
                        leftViewHolder.mVoiceGifGV.setVisibility(View.GONE);
                        // When not playing, the static left-side voice icon is loaded into the
                        // default image view.
                        GlideUtils.load(mContext, ResourceUtils.getDrawable(mContext, R.drawable.img_left_voice), leftViewHolder.mVoiceGifDefaultIV);
                    }
                }

                break;
            case HNChatMsg.TYPE_RIGHT:
                // Mirrors the left branch step for step, using the right layout's views and the
                // right-side voice icon.
                final RightViewHolder rightViewHolder = (RightViewHolder) viewHolder;

                if (TextUtils.isEmpty(chatTime)) {
                    rightViewHolder.mChatTimeTV.setVisibility(View.GONE);
                } else {
                    rightViewHolder.mChatTimeTV.setVisibility(View.VISIBLE);
                    rightViewHolder.mChatTimeTV.setText(chatTime);
                }

                GlideUtils.loadCircle(mContext, 40, 40, content.getAvatarUrl(), rightViewHolder.mAvatarIV);

                rightViewHolder.hideAll();
                if (ChatContent.ContentType.TEXT.equals(type)) {
                    rightViewHolder.mTextTV.setVisibility(View.VISIBLE);
                    rightViewHolder.mTextTV.setMixedText(content.getContent());
                } else if (ChatContent.ContentType.IMAGE.equals(type)) {
                    rightViewHolder.mImageIV.setVisibility(View.VISIBLE);
                    GlideUtils.loadFixRound(mContext, 10, 144, 144, content.getContent(), rightViewHolder.mImageIV);
                    rightViewHolder.mImageIV.setOnClickListener(view -> {
                        if (null != mImageListener) {
                            mImageListener.onViewLargeImage(position, rightViewHolder.mImageIV, content.getContent());
                        }
                    });
                } else if (ChatContent.ContentType.VOICE.equals(type)) {
                    Logger.i("rightVoice:" + content.getContent());

                    rightViewHolder.mVoiceLayout.setVisibility(View.VISIBLE);

                    final int durationSeconds = content.getVoiceDuration();
                    ViewGroup.LayoutParams lp = rightViewHolder.mVoiceContentTV.getLayoutParams();
                    // Same width rule as the left row: 60 dp plus 3 dp per second of voice.
                    lp.width = DensityUtil.dip2px(mContext, 60 + 3 * durationSeconds);
                    rightViewHolder.mVoiceContentTV.setLayoutParams(lp);

                    rightViewHolder.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(durationSeconds)));

                    rightViewHolder.mView.setOnClickListener(view -> {

                        // As on the left, a tap on content that is already playing is ignored.
                        if (content.isPlayVoice()) {
                            return;
                        }
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(content.getContent());
                            player.prepare();
                            player.start();
                        } catch (IOException e) {
                            // A voice that cannot be loaded is not played and the row stays as it is.
                            e.printStackTrace();
                            player.release();
                            return;
                        }

                        player.setOnCompletionListener(mp -> {
                            mp.stop();
                            player.reset();
                            player.release();//不使用时回收
                            content.setPlayVoice(false);
                            notifyItemChanged(position);


                        });

                        content.setPlayVoice(true);
                        notifyItemChanged(position);
                    });

                    // The play flag set by the tap listener picks between the animated GIF and the
                    // static right-side icon.
                    if (content.isPlayVoice()) {
                        rightViewHolder.mVoiceGifDefaultIV.setVisibility(View.GONE);
                        rightViewHolder.mVoiceGifGV.setVisibility(View.VISIBLE);
                        GifDrawable gifDrawable = (GifDrawable) rightViewHolder.mVoiceGifGV.getDrawable();
                        gifDrawable.start();
                    } else {
                        rightViewHolder.mVoiceGifDefaultIV.setVisibility(View.VISIBLE);
                        rightViewHolder.mVoiceGifGV.setVisibility(View.GONE);
                        GlideUtils.load(mContext, ResourceUtils.getDrawable(mContext, R.drawable.img_right_voice), rightViewHolder.mVoiceGifDefaultIV);
                    }
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is stored in each message, and onCreateViewHolder's switch relies on it.
        return mChatList.get(position).getViewType();
    }

    /**
     * Compares each message with the previous addChat message. Example: previous at 0, new at
     * 100,000 gives 100,000 > 300,000 false, so a copy is appended, built from only the view type
     * and content. A gap above 300,000 appends the message itself. mLastTimeMillis is updated
     * either way, so the gap is always measured from the previous message.
     */
    public void addChat(HNChatMsg msg) {
        final long currentTimeMillis = msg.getCurrentTime();
        HNChatMsg chatMsg;
        if (currentTimeMillis - this.mLastTimeMillis > LOOP_MSG_TIME) {
            chatMsg = msg;
            this.mChatList.add(chatMsg);
        } else {
            chatMsg = new HNChatMsg(msg.getViewType(), msg.getChatContent());
            this.mChatList.add(chatMsg);
        }
        notifyDataSetChanged();

        this.mLastTimeMillis = currentTimeMillis;
    }

    /**
     * Replaces the whole list but leaves mLastTimeMillis as it was, so the next addChat still
     * compares against the last message added through addChat.
     */
    public void refresh(List<HNChatMsg> chatList) {
        mChatList.clear();
        mChatList.addAll(chatList);
        notifyDataSetChanged();
    }

    /**
     * Snapshots the current list before clearing so the history can go in front. Example: current
     * [C1, C2] and history [H1, H2] give [H1, H2, C1, C2].
     */
    public void addHistoryMsgList(List<HNChatMsg> historyList) {
        List<HNChatMsg> data = new ArrayList<>(mChatList);
        clearChat();
        mChatList.addAll(historyList);
        mChatList.addAll(data);
        notifyDataSetChanged();
    }

    private void clearChat() {
        // Clears only when there is something to remove.
        if (null != mChatList && !mChatList.isEmpty()) {
            mChatList.clear();
        }
    }

    /**
     * Holds the single text view of the hint layout.
     */
    class HintViewHolder extends RecyclerView.ViewHolder {
        private final TextView mHintTV;

        HintViewHolder(View itemView) {
            super(itemView);
            mHintTV = itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * Looks up the left layout's views once per holder. mView is the whole row, and it takes the
     * voice taps.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;

        private final RelativeLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final ImageView mVoiceGifDefaultIV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;

        /**
         * The text, image and voice views are all looked up here, but each bind shows only one of
         * them.
         */
        LeftViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mChatTimeTV = mView.findViewById(R.id.tv_chattime);
            mAvatarIV = mView.findViewById(R.id.iv_avatar);
            mTextTV = mView.findViewById(R.id.tv_text);
            mImageIV = mView.findViewById(R.id.iv_img);

            mVoiceLayout = mView.findViewById(R.id.layout_voice);
            mVoiceContentTV = mView.findViewById(R.id.tv_voice);
            mVoiceGifDefaultIV = mView.findViewById(R.id.iv_default_voice);
            mVoiceGifGV = mView.findViewById(R.id.gif_voice);
            mVoiceDurationTV = mView.findViewById(R.id.tv_voice_duration);
        }

        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            // Only a voice row plays on a tap; a recycled row drops an earlier voice's listener.
            mView.setOnClickListener(null);
        }
    }


    /**
     * Same structure and view ids as LeftViewHolder, read from the right layout.
     */
    class RightViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;

        private final RelativeLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final ImageView mVoiceGifDefaultIV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;

        RightViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mChatTimeTV = mView.findViewById(R.id.tv_chattime);
            mAvatarIV = mView.findViewById(R.id.iv_avatar);
            mTextTV = mView.findViewById(R.id.tv_text);
            mImageIV = mView.findViewById(R.id.iv_img);

            mVoiceLayout = mView.findViewById(R.id.layout_voice);
            mVoiceContentTV = mView.findViewById(R.id.tv_voice);
            mVoiceGifDefaultIV = mView.findViewById(R.id.iv_default_voice);
            mVoiceGifGV = mView.findViewById(R.id.gif_voice);
            mVoiceDurationTV = mView.findViewById(R.id.tv_voice_duration);
        }

        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            // Only a voice row plays on a tap; a recycled row drops an earlier voice's listener.
            mView.setOnClickListener(null);
        }
    }

    /**
     * Null until setOnClickImageListener is called; image taps check it each time and do nothing
     * while it is null.
     */
    private OnClickImageListener mImageListener;

    public void setOnClickImageListener(OnClickImageListener listener) {
        mImageListener = listener;
    }

    /**
     * Called with the tapped row's bind position, the image view and the image content string.
     */
    interface OnClickImageListener {
        void onViewLargeImage(int position, View view, String url);
    }
}
