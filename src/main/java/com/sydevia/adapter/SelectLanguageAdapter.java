/*
 * Shows each language entry as a row with a heading, a description and a check mark, and reports
 * taps to the listener given at construction. onCreateViewHolder inflates the row layout, and
 * MyViewHolder looks up its views once. onBindViewHolder then fills those views from the list
 * entry at the bound position. The adapter reads the list it was given on every bind and count, so
 * a caller that changes which entry is selected must rebind before the check mark moves.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.R;
import com.sydevia.interfac.OnRecyclerViewItemClick;
import com.sydevia.modal.SelectLangPojo;

import java.util.List;

public class SelectLanguageAdapter extends RecyclerView.Adapter<SelectLanguageAdapter.MyViewHolder> {
    List<SelectLangPojo> selectLangPojos;
    public OnRecyclerViewItemClick onRecyclerViewItemClick;
    private Context mcontext;

    public SelectLanguageAdapter(Context mcontext, List<SelectLangPojo> selectLangPojos, OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.mcontext = mcontext;
        this.selectLangPojos = selectLangPojos;
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_select_language, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        myViewHolder.select_txt_heading.setText(selectLangPojos.get(i).getHeading());
        myViewHolder.select_txt_desc.setText(selectLangPojos.get(i).getDesc());

        // Both branches are needed because row views are recycled: a holder that last showed the
        // selected entry would otherwise keep its check. INVISIBLE rather than GONE keeps the
        // mark's space, so the text does not shift between checked and unchecked rows.
        if(selectLangPojos.get(i).isSelected()){
            myViewHolder.select_check.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.select_check.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind and captures this bind's position i, so the callback
        // receives the row layout and that index into the list.
        myViewHolder.linear_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecyclerViewItemClick.onItemClick(myViewHolder.linear_select,i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return selectLangPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView select_txt_heading, select_txt_desc;
        ImageView select_check, select_play;
        LinearLayout linear_select;

        public MyViewHolder(View view) {
            super(view);
            select_txt_heading = view.findViewById(R.id.select_txt_heading);
            select_txt_desc = view.findViewById(R.id.select_txt_desc);
            select_play = view.findViewById(R.id.select_play);
            select_check = view.findViewById(R.id.select_check);
            linear_select = view.findViewById(R.id.linear_select);
        }
    }


}
