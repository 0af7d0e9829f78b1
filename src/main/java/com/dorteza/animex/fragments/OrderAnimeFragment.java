/*
 * Lets the user submit a request for a title they could not find. The submit button checks the
 * title field, shows a confirmation dialog, and on the positive button sends the trimmed title
 * through AnimeRequests.orderAnime, with a progress bar visible until the reply arrives. The reply
 * text decides which style of toast is shown.
 */
package com.dorteza.animex.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.request.AnimeRequests;
import app.callback.TitleListener;

public class OrderAnimeFragment extends Fragment {

    private EditText titleField;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before inflating so the inflated views take it up.
        getActivity().setTheme(ThemeUtils.getThemeId(getActivity()));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_order_anime, container, false);

        getActivity().setTitle(getString(R.string.order_anime));

        titleField = view.findViewById(R.id.activity_order_anime_anime_name_field);
        Button submitBtn = view.findViewById(R.id.activity_order_anime_btn_insert);

        progressBar = view.findViewById(R.id.activity_order_anime_progressBar);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text is rejected first, then text shorter than 6 characters; the length is
                // of the untrimmed text, so "  abcd" passes with 6 characters even though the
                // trimmed title sent is only 4.
                if (TextUtils.isEmpty(titleField.getText())) {

                    titleField.setError(getString(R.string.fill_in_the_field));

                } else if (titleField.length() < 6) {
                    titleField.setError(getString(R.string.must_be_the_name_over_6_character));

                } else {
                    ThemedAlertDialog confirmDialog = new ThemedAlertDialog(getActivity());
                    confirmDialog.setTitle(getString(R.string.confirm_order));
                    // The confirmation message embeds the trimmed title.
                    confirmDialog.setMessage("هل قمت بالبحث عن " + titleField.getText().toString().trim()
                            + " ولم تجده في التطبيق؟؟");
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The field text is read again at the moment the positive
                                    // button is pressed.
                                    submitOrder(titleField.getText().toString().trim());
                                }
                            });
                    confirmDialog.show();
                }
            }
        });

        return view;
    }

    private void submitOrder(String title) {
        // A new AnimeRequests is created for each order.
        AnimeRequests animeRequests = new AnimeRequests(getActivity());
        animeRequests.orderAnime(title, new TitleListener() {
            @Override
            public void onTitle(String record) {
                // The reply is classified by fixed substrings: the first marker gives an error
                // toast, the second a plain toast and clears the field, anything else an info
                // toast.
                if (record.contains("خطا")) {
                    ToastUtils.createToast(getActivity(), record).show();
                } else if (record.contains("تم إرسال الطلب")) {
                    ToastUtils.createPlainToast(getActivity(), record).show();
                    titleField.setText("");
                } else {
                    ToastUtils.createInfoToast(getActivity(), record).show();
                }

                // The progress bar is hidden in all three cases.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
