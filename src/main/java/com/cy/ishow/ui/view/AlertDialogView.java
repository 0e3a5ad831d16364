/*
 * A dialog built through a nested Builder that collects a title, message, button texts and
 * listeners, a custom view and a list of items; create() then inflates one shared layout and hides
 * the parts left unset. The Builder makes its AlertDialogView with the Dialog style when
 * constructed, and create() fills and returns that same instance. Button clicks go through one
 * listener that calls the matching callback with NEGATIVEBUTTON or POSITIVEBUTTON and then
 * dismisses. When items are given, a list backed by the inner MultiChoiceItemsAdapter replaces the
 * title bar and positive button, and tapping a row dismisses and reports its position.
 */
package com.cy.ishow.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

public class AlertDialogView extends Dialog {
    /**
     * These values are passed as the which argument to the button listeners so one listener can
     * tell the two buttons apart.
     */
    public final static int NEGATIVEBUTTON = 1; // 取消
    public final static int POSITIVEBUTTON = 2; // 确认

    public AlertDialogView(Context context) {
        super(context);
    }

    public AlertDialogView(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AlertDialogView(Context context, int theme) {
        super(context, theme);
    }

    public void setContentView(View view) {
        super.setContentView(view);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class Builder {
        private CharSequence title; // 标题文字
        private CharSequence message; // 内容文字
        private CharSequence positiveButtonText; // 确认文字
        private CharSequence negativeButtonText; // 键2文字
        private View contentView;
        DialogInterface.OnClickListener positiveButtonClickListener; // 确认事件
        DialogInterface.OnClickListener negativeButtonClickListener; // 键2事件
        private Context context;
        private String items[];//listview 数据
        private boolean checkedItems[];//listview 状态
        private View myView;

        /**
         * create() fills and returns this instance; because addContentView adds rather than
         * replaces, create() should be called once per Builder.
         */
        AlertDialogView dialog;

        MultiChoiceItemsAdapter adapter;

        DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;

        /**
         * Constructor using a context for this builder and the {@link Dialog}
         * it creates.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new AlertDialogView(context, R.style.Dialog);
        }

        /**
         * Create the custom dialog
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.view_alert_dialog, null);
            TextView dialogTitleTv = (TextView) layout.findViewById(R.id.dialog_title_tv);
            RelativeLayout dialogTitleRelativeLayout = (RelativeLayout) layout
                    .findViewById(R.id.dialog_title_relativeLayout);
            TextView dialogMessageTv = (TextView) layout.findViewById(R.id.dialog_message_tv);
            TextView dialogNegativeTv = (TextView) layout.findViewById(R.id.dialog_negative_tv);
            TextView dialogPositiveTv = (TextView) layout.findViewById(R.id.dialog_positive_tv);
            TextView dialogListviewTitleTv = (TextView) layout.findViewById(R.id.dialog_listview_title_tv);
            dialogPositiveTv.setOnClickListener(buttonClickListener);
            dialogNegativeTv.setOnClickListener(buttonClickListener);
            View dialogView = layout.findViewById(R.id.dialog_view);
            View dialogListviewTitle = layout.findViewById(R.id.dialog_listview_title_view);
            ListView dialogListview = (ListView) layout.findViewById(R.id.dialog_listview);
            LinearLayout dialogLinearlayout = (LinearLayout) layout.findViewById(R.id.dialog_linearlayout);
            // The dialog width is 620/800 of the screen width, multiplied before dividing so
            // integer math keeps precision; a 1080 px screen gives 1080 * 620 / 800 = 837 px.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    DisplayUtils.getScreenWidth(context) * 620 / 800, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);

            if (!TextUtils.isEmpty(title)) {
                dialogTitleTv.setText(title);
            } else {
                dialogTitleTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                dialogMessageTv.setText(message);
            } else {
                dialogMessageTv.setVisibility(View.GONE);
            }
            // A button is shown only when it has a listener, whatever its text; the divider is
            // hidden if either listener is missing, so both buttons and the divider appear only
            // when both listeners are set.
            if (negativeButtonClickListener == null) {
                dialogNegativeTv.setVisibility(View.GONE);
                dialogView.setVisibility(View.GONE);
            }
            if (positiveButtonClickListener == null) {
                dialogPositiveTv.setVisibility(View.GONE);
                dialogView.setVisibility(View.GONE);
            }
            // Text is applied only when non-empty, so a button with a listener but no text keeps
            // the text from the layout.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                dialogPositiveTv.setText(positiveButtonText);
            }
            if (!TextUtils.isEmpty(negativeButtonText)) {
                dialogNegativeTv.setText(negativeButtonText);
            }

            // List mode moves the title into the list header and hides the positive button and
            // divider even if a positive listener was set; the negative button can remain.
            if (items != null && items.length > 0) {
                dialogListviewTitleTv.setText(title);
                dialogListviewTitleTv.setVisibility(View.VISIBLE);
                dialogListviewTitle.setVisibility(View.VISIBLE);
                dialogTitleRelativeLayout.setVisibility(View.GONE);
                if (adapter == null) {
                    // Qualified creation is needed because the adapter is an inner class of the
                    // dialog and inflates rows with that dialog's layout inflater.
                    adapter = dialog.new MultiChoiceItemsAdapter(context);
                }
                adapter.addAll(items);
                dialogListview.setAdapter(adapter);
                // Rows respond to taps only when a multi-choice listener was supplied, which also
                // keeps onItemlistener from calling a null listener.
                if (mOnCheckboxClickListener != null) {
                    dialogListview
                            .setOnItemClickListener(onItemlistener);
                }
                dialogPositiveTv.setVisibility(View.GONE);
                dialogView.setVisibility(View.GONE);
                dialogListview.setVisibility(View.VISIBLE);
            } else {
                dialogListview.setVisibility(View.GONE);
            }
            // A custom view also hides the title bar; addView throws if the view already has a
            // parent, so the same view cannot be placed in two dialogs.
            if (myView != null) {
                dialogLinearlayout.setVisibility(View.VISIBLE);
                dialogTitleRelativeLayout.setVisibility(View.GONE);
                dialogLinearlayout.addView(myView);
            } else {
                dialogLinearlayout.setVisibility(View.GONE);
            }

            return dialog;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * This and both setView methods write the same myView field, so the last call wins.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            myView = v;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The listener is dismissed after its callback in every case, so a callback that wants the
         * dialog to stay open cannot prevent it.
         */
        View.OnClickListener buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_negative_tv:
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog,
                                    NEGATIVEBUTTON);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.dialog_positive_tv:
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog,
                                    POSITIVEBUTTON);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };

        public Builder setView(int layoutResId) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root's layout_ attributes from the XML; the
            // view takes its size from dialogLinearlayout when added in create().
            View v = inflater.inflate(layoutResId, null);
            myView = v;
            return this;
        }

        public Builder setView(View v) {
            myView = v;
            return this;
        }

        public View getMyView() {
            return myView;
        }

        /**
         * Dismisses before calling the listener and always reports isChecked as true, with the
         * tapped row index as which.
         */
        private AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                mOnCheckboxClickListener.onClick(dialog, position, true);
            }
        };

        /**
         * A non-null, non-empty items array switches create() into list mode; null or empty keeps
         * the plain message dialog.
         */
        public Builder setMultiChoiceItems(String[] items,
                                           boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener oClickListener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.mOnCheckboxClickListener = oClickListener;
            return this;
        }

    }

    /**
     * Rows come from the data list inherited from BaseAdapter, filled by the addAll call in
     * create().
     */
    public class MultiChoiceItemsAdapter extends BaseAdapter<String> {

        public MultiChoiceItemsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position rather than reusing convertView, so each
            // scroll creates fresh views.
            View alertdialogAdapter = AlertDialogView.this.getLayoutInflater().inflate(
                    R.layout.alertdialog_adapter, null);
            TextView dialogAdapterTextview = (TextView) alertdialogAdapter
                    .findViewById(R.id.dialog_adapter_textview);
            dialogAdapterTextview.setText(data.get(position));
            return alertdialogAdapter;
        }
    }
}
