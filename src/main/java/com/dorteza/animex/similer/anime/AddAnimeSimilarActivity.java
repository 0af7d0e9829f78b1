/*
 * Lets the user pair the anime from the launching intent with a second anime and submit a
 * description of their similarity. onCreate reads the first anime's title, poster and key from
 * intent extras. Tapping the second poster opens SelectSimilarAnimeActivity for a result, and
 * onActivityResult fills in the second anime unless its key equals the first. The insert button
 * validates the input, disables itself and sends both keys and the description through
 * AnimeRequests; the AddAnimeSimilarListener callbacks then enable the button again.
 */
package com.dorteza.animex.similer.anime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import app.anime.request.AnimeRequests;

public class AddAnimeSimilarActivity extends BaseActivity {

    private ImageView secondPosterView;
    private TextView secondTitleView;
    private EditText descriptionEdit;

    /**
     * firstAnimeKey comes from the launching intent. secondAnimeKey stays null until a pick is
     * returned and is set to an empty string after a successful insert.
     */
    private String firstAnimeKey;
    private String secondAnimeKey;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 901: result of picking the second anime
        if (requestCode == 901) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // Picking the same anime as the first one shows an error toast and leaves any
                // earlier second pick unchanged.
                if (data.getStringExtra("KEY").equals(firstAnimeKey)) {
                    ToastUtils.createErrorToast(this, getString(R.string.can_not_enter_the_same_anime)).show();
                } else {
                    secondTitleView.setText(data.getStringExtra("TITLE"));
                    // The placeholder background is cleared so only the loaded poster shows in the
                    // view.
                    secondPosterView.setBackground(null);
                    Picasso.get().load(data.getStringExtra("POSTER_ANIME_URL")).into(secondPosterView);

                    secondAnimeKey = data.getStringExtra("KEY");
                }
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_anime_similar);


        setTitle(getString(R.string.animes_similar));


        ImageView firstPoster = findViewById(R.id.add_anime_similar_image_view_poster1);
        secondPosterView = findViewById(R.id.add_anime_similar_image_view_poster2);

        TextView firstTitle = findViewById(R.id.add_anime_similar_title_anime1);
        secondTitleView = findViewById(R.id.add_anime_similar_title_anime2);


        descriptionEdit = findViewById(R.id.add_anime_similar_edit_text_description);


        final Button insertButton = findViewById(R.id.add_anime_similar_btn_insert);


        // The extra names "TITLE", "POSTER_ANIME_URL" and "KEY" are the same ones read back from
        // the picker's result. The poster is loaded only when a URL is present.
        try {
            Intent intent = getIntent();
            firstTitle.setText(intent.getStringExtra("TITLE"));



            String posterURL = intent.getStringExtra("POSTER_ANIME_URL");
            if (posterURL != null) {
                Picasso.get().load(posterURL).into(firstPoster);
            }


            firstAnimeKey = intent.getStringExtra("KEY");

        } catch (Exception e) {
            e.printStackTrace();
        }


        secondPosterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAnimeSimilarActivity.this, SelectSimilarAnimeActivity.class);
                startActivityForResult(intent, 901);
            }
        });




        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isError = false;

                // Trimming means text made only of whitespace counts as empty.
                String description = descriptionEdit.getText().toString().trim();


                if (description.isEmpty()) {
                    descriptionEdit.setError(getString(R.string.error_field_required));
                    isError = true;
                }


                if ((firstAnimeKey != null && secondAnimeKey == null) || secondAnimeKey.isEmpty()) {
                    ToastUtils.createErrorToast(AddAnimeSimilarActivity.this, getString(R.string.enter_the_second_anime)).show();
                    isError = true;
                }


                // Both checks run before this return, so the field error and the
                // missing-second-anime toast can show at the same time.
                if (isError)
                    return;




                // The button stays disabled while the request runs to block repeat submissions,
                // and both callbacks enable it again.
                insertButton.setEnabled(false);

                AnimeRequests requests = new AnimeRequests(getApplicationContext());
                requests.setSimilarItemCallbacks(new AddAnimeSimilarListener() {
                    @Override
                    public void onAddFailed() {
                        ToastUtils.createToast(AddAnimeSimilarActivity.this, getString(R.string.error_happened)).show();
                        insertButton.setEnabled(true);
                    }

                    @Override
                    public void onAddSucceeded() {
                        ToastUtils.createPlainToast(AddAnimeSimilarActivity.this, getString(R.string.data_entered)).show();
                        // Only the second anime and the description are cleared, so the first
                        // anime stays in place for entering another pair. The empty key then trips
                        // the isEmpty check until a new pick is made.
                        secondAnimeKey = "";
                        secondTitleView.setText("");
                        secondPosterView.setImageResource(R.drawable.ic_photo);
                        descriptionEdit.setText("");


                        insertButton.setEnabled(true);
                    }
                });

                requests.addAnimeSimilar(firstAnimeKey, secondAnimeKey, description);



            }
        });

    }



}
