/*
 * Renders a filterable list of flights, showing each flight's departure time, delay, destination,
 * airline, gate, terminal and a coloured status. setFlights fills three separate copies of the
 * flights; getCount, getItem and getView read only list, which the filter rebuilds. A filter pass
 * matches the text against each flight's search string on a worker thread, and publishResults
 * refills list on the UI thread, sorts it by departure and refreshes the view. getView fills the
 * row field by field and then picks colours and gate visibility from the delay and the status
 * code.
 */
package welvidex.com.sostraveller.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.DateHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

/**
 * Adapter for the flight list. list_all holds every flight, list_suggestion the flights as set,
 * and list the rows shown; getCount and getItem read only list. Each filter pass collects its
 * matches in a list of its own.
 */
public class FlightSelectionAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared app instance; its language is passed to DateHelper when departure times are
     * formatted.
     */
    private SosTravellerApp app = SosTravellerApp.getInstance();
    private List<FlightModel> list_all; //contiene tutti gli elementi
    private List<FlightModel> list_suggestion; //the flights as set; each filter pass has its own list
    private List<FlightModel> list; //contiene gli elementi da restituire

    private FlightSelectionFragment fragment;

    /**
     * Taken from fragment.getActivity() in the constructor, so the fragment must be attached by
     * then; every inflation, resource lookup and Glide call uses it.
     */
    private Context mContext;

    /** Earliest departure first; flights without a departure date go last. */
    private static final Comparator<FlightModel> DEPARTURE_ORDER = (first, second) ->
            first.getDepartureDate() == null ? (second.getDepartureDate() == null ? 0 : 1)
                    : second.getDepartureDate() == null ? -1 : first.getDepartureDate().compareTo(second.getDepartureDate());

    /**
     * Starts with three empty lists, so getCount is 0 until setFlights is called.
     */
    public FlightSelectionAdapter(FlightSelectionFragment fragment) {

        this.mContext = fragment.getActivity();
        this.fragment = fragment;

        list = new ArrayList<>();
        list_all = new ArrayList<>();
        list_suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts only the rows left by the last filter pass, not every flight.
        return list.size();
    }

    @Override
    public FlightModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the flight's hashCode, so it follows the flight rather than its
        // position in the filtered list.
        return getItem(position).hashCode();
    }

    /**
     * Groups the views of one flight row.
     */
    static class FlightSelectionViewHolder {

        private TextView tvDepartureDelay;
        private TextView tvDepartureDate;
        private TextView tvDepartingDate;
        private TextView tvAirportCode;
        private TextView tvArrivalCity;
        private TextView tvAirlineCode;
        private ImageView ivAirlineLogo;
        private TextView tvStatus;
        private TextView tvTerminal;
        private TextView tvGate;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        FlightModel item = getItem(position);

        // A recycled row keeps its earlier texts, colours and visibility until the steps below set
        // them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_flight, null);
        }

        // The holder is not stored on the row, so each call looks up every view again in
        // convertView.
        FlightSelectionViewHolder holder = new FlightSelectionViewHolder();

        holder.tvDepartureDelay = convertView.findViewById(R.id.tv_departure_delay);
        holder.tvDepartingDate = convertView.findViewById(R.id.tv_departing_time);
        holder.tvDepartureDate = convertView.findViewById(R.id.tv_departure_time);
        holder.tvArrivalCity = convertView.findViewById(R.id.tv_destination_city);
        holder.tvAirportCode = convertView.findViewById(R.id.tv_airport_code);
        holder.tvAirlineCode = convertView.findViewById(R.id.tv_airline_code);
        holder.ivAirlineLogo = convertView.findViewById(R.id.iv_airline_logo);
        holder.tvGate = convertView.findViewById(R.id.tv_gate);
        holder.tvTerminal = convertView.findViewById(R.id.tv_terminal);
        holder.tvStatus =  convertView.findViewById(R.id.tv_status);



        // For a null item the row is returned as it was, recycled content included.
        if(item != null) {

            /*Delay*/
            holder.tvDepartureDelay.setText((item.getDepartingDelay() != null && item.getDepartingDelay() > 0 ? "+ " + item.getDepartingDelay() + " m" : ""));
            /*Departing date*/
            if(item.getDepartingDate() != null && item.getDepartingDate().getDateLocal() != null)
                holder.tvDepartingDate.setText(DateHelper.GUIDate(item.getDepartingDate().getDateLocal(), app.getLanguage()));
            /*Departure date if delayed*/
            if(item.getDepartureDate() != null && item.getDepartingDelay() != null && item.getDepartingDelay() > 0) {
                holder.tvDepartureDate.setVisibility(View.VISIBLE);
                // The strike-through flag is ORed into the existing paint flags and never removed;
                // rows without a delay hide this view instead.
                holder.tvDepartureDate.setPaintFlags(holder.tvDepartureDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDepartureDate.setText(DateHelper.GUIDate(item.getDepartureDate(), app.getLanguage()));
            }else
                holder.tvDepartureDate.setVisibility(View.GONE);
            /*Arrival city and Airport Code*/
            holder.tvArrivalCity.setText("");
            // Both texts are blanked first, so a recycled row shows nothing when the arrival lacks
            // a city or code.
            holder.tvAirportCode.setText("");
            if(item.getArrivalModel() != null) {
                if (item.getArrivalModel().getCity() != null)
                    holder.tvArrivalCity.setText(item.getArrivalModel().getCity());
                if (item.getArrivalModel().getFs() != null)
                    holder.tvAirportCode.setText("(" + item.getArrivalModel().getFs() + ")");
            }
            /*Airline Code*/
            holder.tvAirlineCode.setText(item.getCarrier() + " " + item.getNumberFlight());
            /*Airline Logo*/
            if(item.getCarrierModel() != null)
                Glide.with(mContext).load(item.getCarrierModel().getAirlineLogoUrl()).placeholder(R.drawable.progress).into(holder.ivAirlineLogo);
            else
                Glide.with(mContext).clear(holder.ivAirlineLogo);
            /*Gate*/
            if(item.getDepartingGate() != null) {
                // The visibility set here is replaced by the cancelled-or-delayed rule further
                // down, which decides the final state.
                holder.tvGate.setVisibility(View.VISIBLE);
                holder.tvGate.setText(item.getDepartingGate());
            }
            /*Terminal*/
            holder.tvTerminal.setText(item.getDepartingTerminal() != null && !item.getDepartingTerminal().equals("")? item.getDepartingTerminal() : "");

            /*Get flight status*/
            getFlightStatus(item, holder);

            /*changing backgrounds and other views color*/
            if(item.getStatus().equals("C")) {
                // Cancelled rows get a grey background and black texts; as this runs after
                // getFlightStatus, the status colour it chose is replaced by black.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.SosLightGray));
                holder.tvDepartingDate.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvArrivalCity.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            else if(item.getDepartingDelay() != null && item.getDepartingDelay() > 0) {
                // Delayed rows show the departing time in red; the status keeps the colour from
                // getFlightStatus.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.tvDepartingDate.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tvArrivalCity.setTextColor(mContext.getResources().getColor(R.color.colorQuaternaryDark));
            }else {
                // Rows neither cancelled nor delayed show the departing time in green.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.tvDepartingDate.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.tvArrivalCity.setTextColor(mContext.getResources().getColor(R.color.colorQuaternaryDark));
            }

            /*hide gate view if delayed or cancelled*/
            if(item.getStatus().equals("C") || (item.getDepartingDelay() != null && item.getDepartingDelay() > 0)) {
                // INVISIBLE keeps the gate's space in the layout, so the row's other views do not
                // shift.
                holder.tvGate.setVisibility(View.INVISIBLE);
            }
            else
                holder.tvGate.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * A positive delay takes precedence over the status code: a flight with status "C" and a delay
     * of 15 shows the delayed text. Otherwise the code picks the text, and only "C" uses the
     * darker colour.
     */
    private void getFlightStatus(FlightModel item, FlightSelectionViewHolder holder) {

        String status="";
        int color;

        if(item.getDepartingDelay() != null && item.getDepartingDelay() > 0) {
            status = mContext.getResources().getString(R.string.delayed);
            color = mContext.getResources().getColor(R.color.colorQuaternaryDark);
        }else {

            // Codes are matched exactly and case-sensitively; any code not listed, like "U", gets
            // the unknown text in green.
            switch (item.getStatus()) {

                case "C":
                    status = mContext.getResources().getString(R.string.cancelled);
                    color = mContext.getResources().getColor(R.color.colorQuaternaryDark);
                    break;
                case "A":
                    status = mContext.getResources().getString(R.string.enRoute);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "DN":
                    status = mContext.getResources().getString(R.string.dataSourceNeeded);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "D":
                    status = mContext.getResources().getString(R.string.diverted);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "L":
                    status = mContext.getResources().getString(R.string.landed);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "NO":
                    status = mContext.getResources().getString(R.string.notOperational);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "R":
                    status = mContext.getResources().getString(R.string.redirected);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "S":
                    status = mContext.getResources().getString(R.string.scheduled);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                case "U":
                    status = mContext.getResources().getString(R.string.unknown);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
                default:
                    status = mContext.getResources().getString(R.string.unknown);
                    color = mContext.getResources().getColor(R.color.green);
                    break;
            }
        }

        holder.tvStatus.setText(status);
        holder.tvStatus.setTextColor(color);
    }

    /**
     * Each list gets its own copy, so clearing list in publishResults never empties list_all and
     * later changes to the caller's list do not reach the adapter. No refresh is made here; rows
     * change after notifyDataSetChanged or a filter pass.
     */
    public void setFlights(List<FlightModel> flights) {

        this.list = new ArrayList<>(flights);
        this.list_suggestion = new ArrayList<>(flights);
        this.list_all = new ArrayList<>(flights);
    }

    /**
     * Custom Filter implementation for auto-complete suggestions
     */
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; all of them read and write the same three lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint returns empty results (no values, count 0); publishResults
                // then shows every flight.
                if (constraint != null) {
                    // Each pass fills a list of its own: passes run on their own threads while the
                    // UI thread may still be publishing an earlier pass's list.
                    List<FlightModel> suggestions = new ArrayList<>();
                    FilterResults filterResults = new FilterResults();
                    if (constraint == null || constraint.length() == 0) {
                        suggestions.addAll(list_all);

                        //trova tutti i voli il cui nome contiene la stringa inserita in input
                    } else {
                        // Matching is a case-insensitive substring test: the text "Ro" becomes
                        // "ro" and keeps any flight whose lowercased search string contains "ro".
                        String s = constraint.toString().toLowerCase();
                        for (FlightModel item : list_all) {
                                if (item.getSearchString().toLowerCase().contains(s))
                                    suggestions.add(item);
                        }
                    }

                    // values refers to this pass's list; publishResults copies it into list.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {

                // list is cleared in place, not replaced, so the results list stays intact while
                // it is copied in.
                list.clear();

                // A null or empty-string constraint restores every flight, whatever the results
                // hold.
                if(constraint == null || constraint.equals("")) {
                    list.addAll(list_all);

                }else if (filterResults != null) {

                    // With zero matches list stays empty and the view shows no rows.
                    if (filterResults.count > 0) {
                        List<FlightModel> filterList = (List<FlightModel>) filterResults.values;
                        list.addAll(filterList);
                    }
                }

                    // When all flights are shown they are sorted by departure: flights at 10:00,
                    // none and 08:00 come out as 08:00, 10:00, then the one without a date.
                    if(!list.isEmpty() && (constraint == null || constraint.equals(""))) {
                        Collections.sort(list, DEPARTURE_ORDER);

                    }else if ((constraint != null && !constraint.equals(""))){

                        // With a constraint the copied results are matched again against the same
                        // lowercased text, and the survivors are sorted by departure.
                        ArrayList<FlightModel> temp = new ArrayList<>(list);
                        list.clear();

                        for (FlightModel item : temp) {
                            //trova tutti i voli il cui nome contiene la stringa inserita in input
                            String s = constraint.toString().toLowerCase();
                            if (item.getSearchString().toLowerCase().contains(s) )
                                list.add(item);
                        }
                        if(!list.isEmpty())
                            Collections.sort(list, DEPARTURE_ORDER);
                    }

                // Runs on the UI thread, where publishResults is called, so the list view redraws
                // from the new list.
                notifyDataSetChanged();
            }
        };
    }

}
