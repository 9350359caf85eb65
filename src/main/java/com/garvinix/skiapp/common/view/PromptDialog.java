/*
 * Builds a title-less dialog from layout_prompt_dialog. Builder collects the title, message, an
 * optional string list and up to two buttons, and show() inflates the layout, fills and reveals
 * only the parts that were given, then shows the dialog and returns it. Row taps and button taps
 * reach the caller through the same OnClickListener, which receives the dialog so it can dismiss
 * it itself; a button without a listener just dismisses.
 */
package com.garvinix.skiapp.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.R;

import java.util.List;

/**
 * A plain prompt: a title and either a message (view style 2) or a list of texts (view style 4),
 * with up to two buttons. Built and shown through Builder.
 */
public class PromptDialog extends Dialog {

    /**
     * Row indices are 0 or more while DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE are
     * negative, so one listener can tell rows from buttons.
     */
    public interface OnClickListener {
        /** which: the row index for list taps, DialogInterface.BUTTON_POSITIVE/NEGATIVE for buttons. */
        void onClick(Dialog dialog, int which);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * show() only checks for 4, so any other value behaves like the default 2 and the list
         * stays hidden.
         */
        private int viewStyle = 2;
        private List<String> dataList;
        private int listTextGravity = Gravity.CENTER;
        private OnClickListener itemListener;
        /**
         * A null text skips the button entirely, leaving it as the layout defines it; an empty
         * string still shows an empty button.
         */
        private String button1Text;
        private OnClickListener button1Listener;
        private String button2Text;
        private OnClickListener button2Listener;
        /**
         * Passed to Dialog.setCancelable in show(); false stops the back key from cancelling the
         * dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 2: message with up to two buttons; 4: list with one button. */
        public Builder setViewStyle(int viewStyle) {
            this.viewStyle = viewStyle;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButton1(String text, OnClickListener listener) {
            button1Text = text;
            button1Listener = listener;
            return this;
        }

        public Builder setButton2(String text, OnClickListener listener) {
            button2Text = text;
            button2Listener = listener;
            return this;
        }

        public Builder setListTextGravity(int gravity) {
            listTextGravity = gravity;
            return this;
        }

        public Builder setDataList(List<String> dataList) {
            this.dataList = dataList;
            return this;
        }

        public Builder setOnItemClickListener(OnClickListener listener) {
            itemListener = listener;
            return this;
        }

        public PromptDialog show() {
            final PromptDialog dialog = new PromptDialog(context);
            // requestWindowFeature has to run before setContentView, which comes later in this
            // method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_prompt_dialog, null);
            showText((TextView) view.findViewById(R.id.prompt_title), title);
            // With no message the view is hidden, so a list dialog shows just the title and rows.
            showText((TextView) view.findViewById(R.id.prompt_message), message);
            // Style 4 with a null list adds nothing, leaving only title, message and buttons.
            if (viewStyle == 4 && dataList != null) {
                ListView list = view.findViewById(R.id.prompt_list);
                list.setVisibility(View.VISIBLE);
                // super.getView may hand back a recycled row, so the gravity is applied again on
                // every call rather than once.
                list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_single_choice, R.id.tv_name, dataList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        ((TextView) row.findViewById(R.id.tv_name)).setGravity(listTextGravity);
                        return row;
                    }
                });
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (itemListener != null) {
                            // Only the row index is reported; the dialog stays open unless the
                            // listener dismisses it.
                            itemListener.onClick(dialog, position);
                        }
                    }
                });
            }
            // Button1 always reports BUTTON_POSITIVE and button2 BUTTON_NEGATIVE, whatever their
            // texts.
            showButton(dialog, (Button) view.findViewById(R.id.prompt_button1), button1Text, button1Listener, DialogInterface.BUTTON_POSITIVE);
            showButton(dialog, (Button) view.findViewById(R.id.prompt_button2), button2Text, button2Listener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        private static void showText(TextView tv, String text) {
            tv.setText(text);
            // Null or empty text makes the view GONE, so it takes no space in the layout.
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        private static void showButton(final Dialog dialog, Button button, String text, final OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A given listener takes over closing: the dialog is not dismissed for it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
