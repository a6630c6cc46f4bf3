/*
 * A dialog that shows a voice-input indicator made of an icon, a level image and a hint text,
 * using the dialog_light style unless another theme is given. The view fields are bound in
 * onCreate, which runs on the first show(), so the setters work only after that.
 */
package com.ls365.lvtu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ls365.lvtu.R;

public class VoiceDialog extends Dialog {
    private ImageView voice_icon;
    private ImageView voice_db;
    private TextView voice_hint;
    public VoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public VoiceDialog(@NonNull Context context) {
        super(context, R.style.dialog_light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        voice_icon=findViewById(R.id.voice_icon);
        voice_db=findViewById(R.id.voice_db);
        voice_hint=findViewById(R.id.voice_hint);
    }
    public void setHint(String s){
        voice_hint.setText(s);
    }
    public void setVoiceIcon(int dbRes,int icon){
        voice_icon.setImageResource(icon);
        // dbRes is not applied as an image here; whether it is zero only decides if the level
        // image is hidden or shown, and setVoiceDb sets the picture.
        voice_db.setVisibility(dbRes==0?View.GONE:View.VISIBLE);
    }
    public void setHintBackGround(int resId){
        if (resId==0){
            voice_hint.setBackgroundResource(android.R.color.transparent);
        }
        voice_hint.setBackgroundResource(resId);
    }
    public void setVoiceDb(int resId){
        voice_db.setImageResource(resId);
    }
}
