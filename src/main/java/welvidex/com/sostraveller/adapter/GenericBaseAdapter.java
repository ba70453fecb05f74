package welvidex.com.sostraveller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.model.AirlineModel;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.CountryModel;
import welvidex.com.sostraveller.model.GenericModel;
import welvidex.com.sostraveller.utils.GUIHelper;

/**
 * Adapter for mixed GenericModel items (airports, countries, airlines) with the same three-list
 * layout as the flight adapter.
 */
public class GenericBaseAdapter extends BaseAdapter implements Filterable {

    private List<GenericModel> list_all; //contiene tutti gli elementi
    private List<GenericModel> list_suggestion; //the items first given; each filter pass has its own list
    private List<GenericModel> list; //contiene gli elementi da restituire
    private String section = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private Context context;

    /**
     * object is cast unchecked to List<GenericModel> and then copied, so later changes to the
     * caller's list do not reach this adapter.
     */
    public GenericBaseAdapter(Object object, Context context) {

        list = (List<GenericModel>) object;
        list = new ArrayList<>(list);
        this.context = context;

        list_all = new ArrayList<>(list);
        list_suggestion = new ArrayList<>(list);

    }

    /**
     * Copies the items into list and list_all, as the constructor does, so the next filter
     * starts from them and the caller's list is never cleared, then refreshes the view.
     */
    public void updateItems(List<GenericModel> items) {
        list = new ArrayList<>(items);
        list_all = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_generic, null);
        }

        GenericModel item = (GenericModel) getItem(position);


        // An image is loaded only when the item has a non-empty image value; otherwise a
        // recycled row's image is cleared.
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.imageLeft);
        if(item.getImage() != null && !item.getImage().isEmpty()) {
            Glide.with(context).load(getImage(item)).placeholder(R.drawable.progress).into(ivImage);
        } else {
            Glide.with(context).clear(ivImage);
        }
            LinearLayout container = convertView.findViewById(R.id.container);
            TextView tvOverDescription = convertView.findViewById(R.id.overDescription);

        // Airports hide the over-description and get 10-pixel top and bottom margins on the
        // container. Other types show their over-description, with the layout's own margins.
        if(!(item instanceof AirportModel)) {
            tvOverDescription.setText(item.getOverDescription());
            tvOverDescription.setVisibility(View.VISIBLE);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }else {

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            );
            containerParams.setMargins(0,10,0,10);
            container.setLayoutParams(containerParams);
            tvOverDescription.setVisibility(View.GONE);
        }

            TextView tvTitle = convertView.findViewById(R.id.title);
            tvTitle.setText(item.getTitle());

            TextView tvTitleRight = convertView.findViewById(R.id.titleRight);
            tvTitleRight.setText(item.getTitleRight());

            TextView tvUnderDescription = convertView.findViewById(R.id.underDescription);
            tvUnderDescription.setText(item.getUnderDescription());

        return convertView;
    }

    /**
     * Chooses the image URL by concrete type: country flag for airports, the country's own URL, or
     * the airline logo. Any other type returns an empty string.
     */
    private String getImage(GenericModel item) {

        String image = "";

        if(item instanceof AirportModel) {

            AirportModel airport = ((AirportModel)item);
            image = GUIHelper.imageUrlForCountry(airport.getCountryCode());

        }else if(item instanceof CountryModel) {
            CountryModel country = ((CountryModel)item);
            image = country.getImageUrl();
        }else if(item instanceof AirlineModel) {
            AirlineModel airline = ((AirlineModel)item);
            image = airline.getAirlineLogoUrl();
        }

        return image;
    }

    /**
     * Custom Filter implementation for auto-complete suggestions
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    // Each pass fills a list of its own: passes run on their own threads while the
                    // UI thread may still be copying an earlier pass's list.
                    List<GenericModel> suggestions = new ArrayList<>();
                    FilterResults filterResults = new FilterResults();
                    if (constraint == null || constraint.length() == 0) {
                        suggestions.addAll(list_all);

                        //trova tutti gli elementi il cui parametro di ricerca contiene la stringa inserita in input
                    } else {
                        // The input is trimmed before matching, so " rome " matches a search
                        // parameter containing "Rome".
                        String s = constraint.toString().toLowerCase().trim();
                        for (GenericModel item : list_all) {
                            if (item.getSearchParameter().toLowerCase().contains(s))
                                suggestions.add(item);
                        }
                    }

                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                list.clear();

                // An empty or null constraint restores every item from list_all.
                if(constraint == null || constraint.equals("")) {
                    list.addAll(list_all);

                }else if (filterResults != null) {

                    if (filterResults.count > 0) {

                        // The results are copied first, so list never shares storage with the
                        // pass's list.
                        List<GenericModel> filterList = new ArrayList<>((List<GenericModel>) filterResults.values);

                        for(GenericModel item  :filterList){
                                list.add(item);
                        }
                    }
                }

                notifyDataSetChanged();
            }
        };
    }
}
