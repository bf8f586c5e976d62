/*
 * Keeps the whole conversation in one list, messages, which MessageAdapter draws. The trial's
 * history is put at the front of that list once after creation, and pushed and sent messages are
 * appended. Every send goes through sendMessage, which builds a Context for display, posts it as
 * JSON inside a SendMeetChatRequest, and adds it to the list only after the server answers code 0.
 * Uploads open a WaitingDialog that the upload's failure path or sendMessage closes. photoFile
 * carries the camera's target from takePhoto to sendTakePhoto.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean;
import com.syrino.ecs_c04.logic.network.ContactsService;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.ui.main.contacts.chat.GlideEngine;
import com.syrino.ecs_c04.ui.storage.StorageActivity;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04.view.dialog.WaitingDialog;
import com.syrino.ecs_c04_hlwft.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The hearing's chat: the trial's messages so far, new ones pushed while it is open, and sending
 * text, a photo taken now, a picture from the album or a file to the people of the trial. Photo
 * (request 1), album (request 2) and file (request 6001, StorageActivity) results come back through the meeting
 * screen, which hands them to sendTakePhoto, sendChoosedPicture and uploadFile. Pictures and files
 * are uploaded first and sent as their address, as MessageActivity does with evidence.
 */
public class MeetChatDialog extends Dialog {
    /**
     * Log tag for failed history loads and sends.
     */
    static final String TAG = "FXT";

    private final Activity activity;
    private final String trialCode;
    private final String meetingId;
    private final String meetingDomainCode;
    private final List<TrialPeopleBean> people;
    /**
     * The only store of shown rows; adapter positions index it directly.
     */
    private final List<SendMeetChatRequest.Context> messages = new ArrayList<>();
    private final RecyclerView.Adapter<MessageHolder> adapter = new MessageAdapter();
    private RecyclerView rvMessages;
    /**
     * Set by takePhoto before the camera starts and read by sendTakePhoto; each new shot replaces
     * it.
     */
    private File photoFile;
    /**
     * Non-null only while a WaitingDialog from showLoading is open.
     */
    private WaitingDialog waitingDialog;

    public MeetChatDialog(@NonNull Activity activity, String trialCode, String meetingId, String meetingDomainCode,
                          List<TrialPeopleBean> people) {
        super(activity);
        this.activity = activity;
        this.trialCode = trialCode;
        this.meetingId = meetingId;
        this.meetingDomainCode = meetingDomainCode;
        this.people = people;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_meet_chat);
        rvMessages = findViewById(R.id.rv_messages);
        rvMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMessages.setAdapter(adapter);
        final EditText etMessage = findViewById(R.id.et_message);
        findViewById(R.id.tv_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Trimmed, so a message of only spaces is never sent; the field is emptied before the
            // request goes out.
            String text = etMessage.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                etMessage.setText("");
                // Type 1 is plain text and needs no file name.
                sendMessage(1, text, "");
            }
        });
        findViewById(R.id.iv_photo).setOnClickListener(v -> takePhoto());
        findViewById(R.id.iv_album).setOnClickListener(v -> {
            if (ECSUtils.INSTANCE.isFastDoubleClick()) {
                return;
            }
            EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(2);
        });
        findViewById(R.id.iv_file).setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, StorageActivity.class), 6001));
        // The window is sized once for the orientation at creation; setScreenOrientation is
        // public, so it can be run again after a rotation.
        setScreenOrientation(activity.getResources().getConfiguration().orientation);
        // History arrives asynchronously and is placed ahead of anything added in the meantime.
        loadMessages();
    }

    /** Landscape: the right half of the screen; portrait: the lower part, full width. */
    public void setScreenOrientation(int orientation) {
        Window window = getWindow();
        // Without a window there is nothing to size.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes come from the current display metrics. A 2400x1080 screen in landscape gives a
        // 1200x1080 window on the right; a 1080x2400 screen in portrait gives a 1080x1600 window
        // at the bottom.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.END;
            params.width = width / 2;
            params.height = height;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = width;
            params.height = height * 2 / 3;
        }
        window.setAttributes(params);
    }

    /** A message pushed to this trial while the meeting runs. */
    public void receiveMsg(SendMeetChatRequest.Context context) {
        // A message with no trial code is shown as well; one carrying another trial's code is
        // dropped.
        if (context.getTrialCode() == null || context.getTrialCode().equals(trialCode)) {
            addMessage(context);
        }
    }

    private void addMessage(SendMeetChatRequest.Context context) {
        messages.add(context);
        // Only the new last row is announced, then the list scrolls to it; before onCreate
        // rvMessages is null and the scroll is skipped.
        adapter.notifyItemInserted(messages.size() - 1);
        if (rvMessages != null) {
            rvMessages.scrollToPosition(messages.size() - 1);
        }
    }

    private void loadMessages() {
        // The request body is a JSON object with the single key trialCode.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(Collections.singletonMap("trialCode", trialCode)));
        ServiceCreator.INSTANCE.createByRx(TrailService.class).queryTrialMeetChatByRx(requestBody)
                .compose(ECSUtils.INSTANCE.rxud())
                .subscribe(new Observer<MeetChatContentResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MeetChatContentResponse t) {
                        // A non-zero code or a missing result leaves the list as it is, and so
                        // does a network error, which is only logged.
                        if (t.getCode() != 0 || t.getResult() == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        List<SendMeetChatRequest.Context> history = new ArrayList<>();
                        for (MeetChatContentResponse.Result item : t.getResult()) {
                            // Each history item holds a message Context as a JSON string, which
                            // Gson parses back into the class that sendMessage builds.
                            history.add(gson.fromJson(item.getContent(), SendMeetChatRequest.Context.class));
                        }
                        // Put at index 0 so messages pushed or sent before this answer stay after
                        // the history.
                        messages.addAll(0, history);
                        adapter.notifyDataSetChanged();
                        // Math.max keeps the position at 0 instead of -1 when the list is empty.
                        rvMessages.scrollToPosition(Math.max(messages.size() - 1, 0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "loadMessages: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void takePhoto() {
        // The app's own pictures folder on external storage; the current time in the name gives
        // each shot a new file.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photoFile = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
        // From API level N a file uri may not be passed to another app, so a FileProvider content
        // uri is used there, under the package name plus ".fileProvider". Older versions get the
        // plain file uri.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photoFile)
                : Uri.fromFile(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }

    /** The photo that the camera wrote for takePhoto. */
    public void sendTakePhoto() {
        // Nothing is sent when no photo was started or the camera did not write the file.
        if (photoFile != null && photoFile.exists()) {
            sendChoosedPicture(photoFile.getPath());
        }
    }

    /** Compresses the picture more when it is 1.6 MB or larger, then uploads and sends it. */
    public void sendChoosedPicture(String imgPath) {
        // Two divisions by 1024 give megabytes. A size of 2,097,152 gives 2.0, which is at least
        // 1.6, so 4 is passed; 1,048,576 gives 1.0, so 2 is passed.
        double docSizeMb = ECSUtils.INSTANCE.getFileSize(new File(imgPath)) / 1024.0 / 1024.0;
        File file = ECSUtils.INSTANCE.imgSamplingCompressed(activity, docSizeMb >= 1.6 ? 4 : 2, new File(imgPath));
        // The compressed file, not the original, is uploaded.
        uploadFile(file);
    }

    /**
     * Files of 10 MB or more are refused. An uploaded picture goes out as a picture message (2),
     * anything else as a file message (5) with the local file name.
     */
    public void uploadFile(final File file) {
        // If getFileSize gives a whole number, the divisions truncate: 10,485,759 gives 9 and
        // passes, while 10,485,760 gives 10 and is refused.
        if (ECSUtils.INSTANCE.getFileSize(file) / 1024 / 1024 >= 10) {
            showToast("文件大于10MB");
            return;
        }
        String fileName;
        try {
            // The name is percent-encoded for the form part, for example a space becomes "+".
            // Every Java platform supports UTF-8, so the catch only satisfies the checked
            // exception.
            fileName = URLEncoder.encode(file.getName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            fileName = file.getName();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the file in the form field upfile.
        MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", fileName, requestBody);
        // Closed on an upload failure below, or by sendMessage on every outcome of the send.
        showLoading();
        ServiceCreator.INSTANCE.createByRx(ContactsService.class).upLoadFileByRx(part)
                .compose(ECSUtils.INSTANCE.rxud())
                .subscribe(new Observer<UpLoadFileResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UpLoadFileResponseBean t) {
                        // Only the first returned entry is used, and its fileUrl becomes the
                        // message content.
                        if (t.getCode() == 0 && t.getResult() != null && !t.getResult().isEmpty()) {
                            String fileUrl = t.getResult().get(0).getFileUrl();
                            // The kind is judged from the uploaded address, not from the local
                            // file; a getFileType of 2 sends a picture message.
                            if (ECSUtils.INSTANCE.getFileType(fileUrl) == 2) {
                                sendMessage(2, fileUrl, "");
                            } else {
                                // The unencoded local name goes along so the chat can show it.
                                sendMessage(5, fileUrl, file.getName());
                            }
                        } else {
                            showToast("发送失败");
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("发送失败");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends to the trial's people that are checked, all of them when the screen made the list.
     * Without a logged-in user nothing is sent, as in MessageActivity.
     */
    private void sendMessage(int contentType, String content, String fileName) {
        String userCode = Repository.INSTANCE.getUserCode();
        if (userCode == null) {
            // This also closes an upload's waiting dialog; for plain text none is open and the
            // call does nothing.
            dismissLoading();
            return;
        }
        List<String> destCodes = new ArrayList<>();
        StringBuilder destName = new StringBuilder();
        // With nobody checked, destCodes stays empty and destName stays blank, and the request is
        // still sent.
        for (TrialPeopleBean bean : people) {
            if (bean.isChecked()) {
                destCodes.add(bean.getUserCode());
                // A comma goes only between names: checking A then B gives "A,B".
                destName.append(destName.length() == 0 ? "" : ",").append(bean.getName());
            }
        }
        Gson gson = new Gson();
        // This is what the rows draw: the sender's picture, seat and name from Repository, the
        // trial, the joined names, "all" and the file name.
        final SendMeetChatRequest.Context context = new SendMeetChatRequest.Context(contentType, content,
                Repository.INSTANCE.getUserImg(), Repository.INSTANCE.getUserSeat(), Repository.INSTANCE.getUserName(),
                trialCode, destName.toString(), "all", fileName);
        // The Context travels inside the request as a JSON string. destCodes.toString() gives
        // "[u1, u2]", and removing the spaces makes "[u1,u2]".
        SendMeetChatRequest request = new SendMeetChatRequest("chat", contentType, userCode,
                gson.toJson(context), trialCode, meetingId, meetingDomainCode, destCodes.toString().replace(" ", ""), "");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        ServiceCreator.INSTANCE.createByRx(TrailService.class).sendTrialMeetMessagebyRx(requestBody)
                .compose(ECSUtils.INSTANCE.rxud())
                .subscribe(new Observer<SendMeetChatResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SendMeetChatResponse t) {
                        if (t.getCode() == 0) {
                            // Added locally only after code 0, so a refused message never appears
                            // in the list.
                            addMessage(context);
                        } else {
                            showToast("发送失败");
                        }
                        // Closes any waiting dialog after either answer.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "sendMessage: " + e.getMessage());
                        showToast("发送失败");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showLoading() {
        // Each call makes a fresh WaitingDialog; dismissLoading drops the reference again.
        waitingDialog = new WaitingDialog(activity);
        waitingDialog.show();
    }

    private void dismissLoading() {
        if (waitingDialog != null) {
            // Does nothing when no dialog is open, so every path may call it.
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvContent;
        final ImageView ivPicture;

        MessageHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivPicture = itemView.findViewById(R.id.iv_picture);
        }
    }

    /** Text as it is, a picture shown (a tap opens it large), a file by its name. */
    class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            final SendMeetChatRequest.Context message = messages.get(position);
            holder.tvName.setText(message.getSrcname());
            // Type 2 shows the picture and hides the text. Any other type shows text: the file
            // name for type 5, the content otherwise.
            boolean picture = message.getContentType() == 2;
            holder.ivPicture.setVisibility(picture ? View.VISIBLE : View.GONE);
            holder.tvContent.setVisibility(picture ? View.GONE : View.VISIBLE);
            if (picture) {
                // The picture is loaded from its address, with Glide tied to the host activity.
                Glide.with(activity).load(message.getContent()).into(holder.ivPicture);
                // The listener is set again on every bind, so a recycled row opens its current
                // picture; the preview gets a one-picture list at index 0.
                holder.ivPicture.setOnClickListener(v -> {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.add(message.getContent());
                    Intent intent = new Intent(activity, ImageViewPreviewActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("photos", photos);
                    activity.startActivity(intent);
                });
            } else {
                holder.tvContent.setText(message.getContentType() == 5 ? message.getFileName() : message.getContent());
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
