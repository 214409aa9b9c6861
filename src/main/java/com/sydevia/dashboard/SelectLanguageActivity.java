/*
 * Lets the user pick an app language from a fixed list of eleven and stores the choice in shared
 * preferences under "lang". showLanguageList reads the stored value, builds one entry per language
 * with the matching one marked selected, and installs a fresh adapter. A tap stores that entry's
 * key and calls showLanguageList again, so the check moves to the new row. Both the back arrow and
 * the back button finish this screen and start MainActivity.
 */
package com.sydevia.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.MainActivity;
import com.sydevia.R;
import com.sydevia.adapter.SelectLanguageAdapter;
import com.sydevia.helper.SPHelper;
import com.sydevia.interfac.OnRecyclerViewItemClick;
import com.sydevia.modal.SelectLangPojo;
import com.sydevia.singleton.BaseActivity;

import java.util.ArrayList;

public class SelectLanguageActivity extends BaseActivity {
    RecyclerView rcylr_select_language;

    Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_language);
        mContext = this;

        rcylr_select_language = findViewById(R.id.rcylr_select_language);
        showLanguageList();

        ImageView imgback = findViewById(R.id.imgback1);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(SelectLanguageActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });

    }

    public void showLanguageList() {

        ArrayList<SelectLangPojo> languagePojos = new ArrayList<>();

        String lang = SPHelper.getString(this, "lang");
        // SPHelper.getString returns the string "NULL" for a missing key, so on a first visit the
        // value falls back to "English" and the English row is checked.
        if(lang== null || lang.equalsIgnoreCase("NULL")){
            lang = "English";
        }

        System.out.println("sel lang="+lang);
        Toast.makeText(this,"lang="+lang,Toast.LENGTH_LONG).show();


        // Matching is exact and case-sensitive: a row is checked only when the stored value equals
        // the literal compared on its line, so a stored value in another spelling or case checks
        // no row.
        languagePojos.add(new SelectLangPojo("HINDI", "हिन्दी", "Hindi", "Hindi".equals(lang)));
        languagePojos.add(new SelectLangPojo("ENGLISH", "English", "English", "English".equals(lang)));
        languagePojos.add(new SelectLangPojo("Tamil", "தமிழ்", "Tamil", "Tamil".equals(lang)));
        languagePojos.add(new SelectLangPojo("Telugu", "తెలుగు", "Telugu", "Telugu".equals(lang)));
        languagePojos.add(new SelectLangPojo("Malayalam", "മലയാളം", "Malayalam", "Malayalam".equals(lang)));
        languagePojos.add(new SelectLangPojo("Kannada", "ಕನ್ನಡ", "Kannada", "Kannada".equals(lang)));
        languagePojos.add(new SelectLangPojo("Bangla", "বাংলা", "Bangla", "Bangla".equals(lang)));
        languagePojos.add(new SelectLangPojo("Urdu", "اردو", "Urdu", "Urdu".equals(lang)));
        languagePojos.add(new SelectLangPojo("Punjabi", "ਪੰਜਾਬੀ", "Punjabi", "Punjabi".equals(lang)));
        languagePojos.add(new SelectLangPojo("Gujarati", "ગુજરાતી", "Gujarati", "Gujarati".equals(lang)));
        languagePojos.add(new SelectLangPojo("Marathi", "मराठी", "Marathi", "Marathi".equals(lang)));

        // Each call builds a new list and a new adapter, so the callback's pos indexes this call's
        // languagePojos.
        SelectLanguageAdapter selectLanguageAdapter = new SelectLanguageAdapter(mContext, languagePojos, new OnRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int pos) {
                // Storing before rebuilding matters because showLanguageList reads "lang" back
                // from preferences. putString commits synchronously, so the new value is already
                // there when the list is rebuilt.
                SPHelper.putString(mContext, "lang", languagePojos.get(pos).getKey());
                showLanguageList();
                showSuccessDialogCanFalse(SelectLanguageActivity.this, "Info", "Set Successfully.");

            }
        });

        rcylr_select_language.setAdapter(selectLanguageAdapter);
        rcylr_select_language.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(SelectLanguageActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
