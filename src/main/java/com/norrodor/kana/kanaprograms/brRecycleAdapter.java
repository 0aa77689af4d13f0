package com.norrodor.kana.kanaprograms;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrodor.kana.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Page_list_row items. The rows are read from the list passed to the constructor, which can
 * change after construction.
 */
public class brRecycleAdapter extends RecyclerView.Adapter<brRecycleAdapter.ViewHolder> implements Filterable {

    private Context context;//context used to load images
    int id;
    OnItemClickListener itemClickListener;//this is the listener for on item click
    List<Page_list_row> placeList;

    List<Page_list_row> custom; // array list created for filter
    List<Page_list_row> filteredList; // array list created for filter

    //will be used as costom filter
    private CustomFilter mFilter;

    public brRecycleAdapter(Context context, List<Page_list_row> placeList) { //brRecycleAdapter constractor
        this.context = context;
        // The caller's list is kept, not copied. getItemCount and onBindViewHolder see rows the
        // caller adds later.
        this.placeList = placeList;
        custom = new ArrayList<Page_list_row>();
        // Every row to filter: placeList at construction, and the rows added to it later, which
        // getFilter takes in.
        custom.addAll(placeList);
        filteredList = new ArrayList<Page_list_row>();
        Log.i("bbb", "inside con");
        mFilter = new CustomFilter(brRecycleAdapter.this);
    }

    @Override//Overrided onCreateViewHolder
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_row, null);
        return new ViewHolder(v);
    }

    @Override//this get the itemcount from the data
    public int getItemCount() {
        return placeList.size();
    }

    @Override//onBindViewHolder used to bind data from array to views
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Page_list_row pr = placeList.get(position);
        //here we will display the data like this
        Log.i("bbb name", pr.getName());
        viewHolder.mVideoTitleTxv.setText(pr.getName());
        viewHolder.mVideoDescTxv.setText(pr.getDescription());
        // Picasso loads the thumbnail URL asynchronously into the recycled ImageView.
        Picasso.with(context).load(pr.getImage()).into(viewHolder.mVideoThumbnail);
        viewHolder.mVideoDate.setText(pr.getDate());
    }

    //start inner class viewHolder,This class used to describe the view list layout
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //declare insides of your list view
        protected ImageView mVideoThumbnail;
        protected TextView mVideoTitleTxv;
        protected TextView mVideoDescTxv;
        protected TextView mVideoDate;
        protected LinearLayout mainHolder;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);

            mVideoThumbnail = itemView.findViewById(R.id.video_thumbnail_imv);
            mVideoTitleTxv = itemView.findViewById(R.id.video_title_txv);
            mVideoDescTxv = itemView.findViewById(R.id.video_desc_txv);
            mVideoDate = itemView.findViewById(R.id.video_date);
            mainHolder = itemView.findViewById(R.id.mainHolder);
            // Only the mainHolder layout takes clicks, not the whole row view.
            mainHolder.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            //forward the click to the item click listener, if one is set
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this.view, getPosition());
            }
        }
    }

    //end inner class ViewHolder

    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public List<Page_list_row> getFilteredList() {
        return filteredList;
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override  // this actually Override filterable
    public Filter getFilter() {
        // Rows that the caller added since the last filter join the rows to filter.
        for (Page_list_row row : placeList) {
            if (!custom.contains(row)) {
                custom.add(row);
            }
        }
        return mFilter;
    }

    //create new class that extends Filter of Filterable
    class CustomFilter extends Filter {

        //set adapter object to access list view

        private brRecycleAdapter adapter;

        private CustomFilter(brRecycleAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override //create performfiltering function to get lenght of data from array
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the main thread, so it fills a list of its own. publishResults puts it into
            // the list shared with the caller.
            final List<Page_list_row> found = new ArrayList<Page_list_row>();
            final FilterResults results = new FilterResults();
            // The constraint must not be null, or length() throws.
            if (constraint.length() == 0) {
                // With an empty constraint every row comes back.
                found.addAll(custom);
            } else {
                final String filterPattern = constraint.toString();
                System.out.print("0" + filterPattern.length());
                for (final Page_list_row row : custom) {
                    if (row.getName().toLowerCase().contains(filterPattern.toLowerCase())) {
                        found.add(row);
                    }
                }
            }


            System.out.println("Count Number " + custom.size());
            results.values = found;
            results.count = found.size();
            return results;
        }

        //we need to show results on list of the view
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<Page_list_row>) results.values).size());
            // On the main thread, where the adapter reads the shared list.
            placeList.clear();
            placeList.addAll((List<Page_list_row>) results.values);
            adapter.notifyDataSetChanged();
        }

    }
}
