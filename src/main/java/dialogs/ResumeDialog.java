/*
 * Shows a title and two buttons in the MyDialog style. Each button reports its choice to the
 * callback and then closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.melsania.newsaxvideoplayer.R;

/**
 * Asks whether a video plays on from its saved position or from the start.
 */
public class ResumeDialog extends Dialog {
    public String title;
    public DialogCallback callback;

    public ResumeDialog(Context context, String title, DialogCallback callback) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resume);
        ((TextView) findViewById(R.id.tvResumeTitle)).setText(title);
        findViewById(R.id.btnResume).setOnClickListener(v -> choose(true));
        findViewById(R.id.btnStartOver).setOnClickListener(v -> choose(false));
    }

    public void choose(boolean resume) {
        // The callback runs before dismiss, while the dialog is still showing.
        callback.onResumeChoice(resume);
        dismiss();
    }
}
