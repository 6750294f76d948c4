/*
 * Builds the filter screen for not-picked-up shipments, where the user chooses a customer, a delay
 * range and a sort order and then presses Go. onCreateView inflates the layout and, depending on
 * the shared flag Utilities.ClickGoInternal, either loads customers from the server for a picker
 * or shows the customer and bill-to saved in preferences. Each picker dialog writes its label into
 * a TextView and the value to send into that view's tag. onClick reads those tags back, stores
 * them as JSON under "service_json" and opens AcManagerTabsHomeActivity for the "Not_PickedUp"
 * tile. findViews must run before any handler, because it binds the views and sets the default
 * tags that Go reads.
 */
package com.renlatia.protrans.ac.manager.accountmanager.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.AcManagerTabsHomeActivity;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.models.Customers;
import com.renlatia.protrans.ac.manager.models.DelayDays;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Selection_NotPickedUpFragment extends Fragment implements View.OnClickListener {

	private LinearLayout selection_root_lyt, go_btn, selection_customer_lyt, selection_date_lyt, selection_order_lyt,
			back_btn, title_lyt, billto_lyt;
	private View rootView;
	private TextView selected_customer_txt, selected_days_txt, selected_order_txt, billto_name, customer_name;
	private ApiInterface apiService;
	private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;
	private Call<List<Customers>> getCustomersCall;
	/**
	 * Counts consecutive timeouts of the customer request; any response resets it to 0.
	 */
	private int timeoutRetries;
	private Call<List<DelayDays>> getDelayDaysCall;
	private PopupWindow Slection_CustomerPopup;
	/**
	 * After a successful load, index 0 holds a made-up "All" entry, so positions in the customer
	 * dialog line up with positions in this list.
	 */
	List<Customers> customerList = new ArrayList<Customers>();
	List<DelayDays> delaydaysList = new ArrayList<DelayDays>();
	private ImageView customer_select_down_arrow;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
		apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
		findViews(rootView);
		// In this mode the customer picker is enabled; otherwise the customer is fixed from
		// preferences and only the delay and order can be changed.
		if(Utilities.ClickGoInternal){
			// The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
			// when the load fails or returns no customers.
			selected_customer_txt.setTag("0");
			getCustomers();
			selection_customer_lyt.setClickable(true);
			customer_select_down_arrow.setVisibility(View.VISIBLE);
		}else{
			title_lyt.setVisibility(View.GONE);
			selection_customer_lyt.setVisibility(View.GONE);
			billto_lyt.setVisibility(View.VISIBLE);
			customer_name.setText(Utilities.getPref(getActivity(), "Selected_Customer", ""));
			// This tag is the id Go falls back to, because selected_customer_txt never gets a tag
			// in this branch.
			customer_name.setTag(Utilities.getPref(getActivity(), "mCustomerId", ""));
			billto_name.setText(Utilities.getPref(getActivity(), "Billto_Name", ""));
			}
			return rootView;
	
		}

	/**
	 * Shows a non-cancelable progress dialog and sends the saved access token as a bearer header.
	 * The request runs asynchronously, and each call creates a new dialog that replaces the field.
	 */
	private void getCustomers() {
		getCustomers_Dialog = new ProgressDialog(getActivity());
		getCustomers_Dialog.setMessage("Loading...");
		getCustomers_Dialog.setCanceledOnTouchOutside(false);
		getCustomers_Dialog.setCancelable(false);
		if (!getCustomers_Dialog.isShowing()) {
			getCustomers_Dialog.show();
		}
		String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
		getCustomersCall = apiService.getCustomerselection(data);
		getCustomersCall.enqueue(new Callback<List<Customers>>() {
			@Override
			public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
				// Callbacks can arrive after the fragment is detached, when getActivity() would
				// return null.
				if (!isAdded()) return;
				timeoutRetries = 0;
				if (getCustomers_Dialog.isShowing()) {
					getCustomers_Dialog.dismiss();
				}

				// A null or empty body leaves the previous list, and the "0" tag from
				// onCreateView, as they were.
				if (response.body() != null && response.body().size() > 0) {
					customerList.clear();
					Customers mModel = new Customers();
					mModel.setCustomerId("0");
					mModel.setCustomerName("All");
					// With 3 customers from the server the list holds 4 entries: position 0 maps
					// to id "0" and positions 1 to 3 map to the server customers in order.
					customerList.add(0, mModel);
					customerList.addAll(response.body());
					// The flag is read again when the response arrives, not taken from the time of
					// the request.
					if (Utilities.ClickGoInternal){
						selected_customer_txt.setText("All");
						selected_customer_txt.setTag("0");
					}

				}

			}

			@Override
			public void onFailure(Call<List<Customers>> call, Throwable t) {
				if (!isAdded()) return;
				// Only timeouts trigger a retry, up to Utilities.TIMEOUT_RETRIES times. Any other
				// failure, or the last timeout, shows the error message and stops.
				if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
					// The toast appears before each retry, so a user may see it up to
					// Utilities.TIMEOUT_RETRIES times.
					Utilities.showToast(getActivity(), "Please check your internet connection.");
					// The retry opens a new progress dialog, so close the current one first
					if (getCustomers_Dialog.isShowing()) {
						getCustomers_Dialog.dismiss();
					}
					getCustomers();
				} else {
					Utilities.showToast(getActivity(), t.getMessage());
					if (getCustomers_Dialog.isShowing()) {
						getCustomers_Dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Binds every view the handlers use and routes their clicks to onClick. The three selection
	 * rows share one LayoutParams set to 90% of Utilities.screenWidth, centered; a screenWidth of
	 * 1080 gives 972 px.
	 */
	private void findViews(View rootView) {
		billto_lyt = (LinearLayout) rootView.findViewById(R.id.billto_lyt);
		customer_name = (TextView) rootView.findViewById(R.id.customer_name);
		billto_name = (TextView) rootView.findViewById(R.id.billto_name);
		selection_root_lyt = (LinearLayout) rootView.findViewById(R.id.selection_root_lyt);
		title_lyt = (LinearLayout) rootView.findViewById(R.id.title_lyt);
		go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);
		selection_customer_lyt = (LinearLayout) rootView.findViewById(R.id.selection_customer_lyt);
		selection_date_lyt = (LinearLayout) rootView.findViewById(R.id.selection_date_lyt);
		selection_order_lyt = (LinearLayout) rootView.findViewById(R.id.selection_order_lyt);
		back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
		customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (Utilities.screenWidth * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		selection_customer_lyt.setLayoutParams(llp);
		selection_date_lyt.setLayoutParams(llp);
		selection_order_lyt.setLayoutParams(llp);
		back_btn.setOnClickListener(this);
		go_btn.setOnClickListener(this);
		selection_customer_lyt.setOnClickListener(this);
		selection_date_lyt.setOnClickListener(this);
		selection_order_lyt.setOnClickListener(this);

		selected_customer_txt = (TextView) rootView.findViewById(R.id.selected_customer_txt);
		selected_days_txt = (TextView) rootView.findViewById(R.id.selected_days_txt);
		selected_order_txt = (TextView) rootView.findViewById(R.id.selected_order_txt);
		
		// The default tag "2" matches the id of the "All" entry in showDelayDayDialog, not its
		// position.
		selected_days_txt.setText("All");
		selected_days_txt.setTag("2");
		// The default tag "0" matches position 0, "Shipment ID", in showOrderDialog. After a pick
		// the tag becomes an Integer, but toString() yields the same text.
		selected_order_txt.setText("Shipment ID");
		selected_order_txt.setTag("0");

	}

	/**
	 * Dispatches on the clicked view's id to the five views registered in findViews.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			getActivity().finish();
			// The transition is set right after finish() so that the closing animation applies to
			// leaving this screen.
			getActivity().overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);
			break;
		case R.id.go_btn:
			JsonObject obj = new JsonObject();
			// A picked customer id takes precedence, and the preloaded id is used otherwise.
			if(selected_customer_txt.getTag()!=null){
				obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
			}else{
				obj.addProperty("CustomerSelection", customer_name.getTag().toString());	
			}
			// DelayBy carries the id of the chosen delay entry, which is not always its position
			// in the list.
			obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
			obj.addProperty("SortBy", selected_order_txt.getTag().toString());
			// The bill-to id is added only when the customer comes from preferences.
			if(!Utilities.ClickGoInternal){
				obj.addProperty("BilltoId",Utilities.getPref(getActivity(), "BilltoId", ""));
			}
			// The JSON is saved before the next activity is started.
			Utilities.savePref(getActivity(), "service_json", obj.toString());
			// CustomerSelection is also stored on its own, using the same fallback between the two
			// tags.
			if(selected_customer_txt.getTag()!=null){
				Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());	
			}else{
				obj.addProperty("CustomerSelection", customer_name.getTag().toString());
				Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());	
			}
			
			Utilities.savePref(getActivity(), "SortBy", selected_order_txt.getTag().toString());
			Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
			i.putExtra("clickedTile", "Not_PickedUp");
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_from_right);
			break;
		case R.id.selection_customer_lyt:
			showCustomerDialog();
			break;
		case R.id.selection_date_lyt:
			showDelayDayDialog();
			break;
		case R.id.selection_order_lyt:
			showOrderDialog();
			break;
		}
	}

	/**
	 * Lists customer names in customerList order. If nothing has loaded yet, the dialog shows only
	 * its title and the cancel button.
	 */
	private void showCustomerDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
		builderSingle.setTitle("Select Customer");
		arrayAdapter.clear();
		if (customerList != null && customerList.size() > 0) {
			for (Customers c : customerList) {
				arrayAdapter.add(c.getCustomerName());
			}
		}
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = arrayAdapter.getItem(which);
				selected_customer_txt.setText(strName);
				// which indexes both the adapter and customerList because the adapter was filled
				// from the list in the same order.
				selected_customer_txt.setTag(customerList.get(which).getCustomerId());
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builderSingle.create();
		ListView listView = dialog.getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
		listView.setDividerHeight(1);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Offers four fixed delay choices whose ids differ from their positions.
	 */
	private void showDelayDayDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		ArrayList<SortList> delayList = new ArrayList<SortList>();
		// Positions 0 to 3 map to ids 2, 0, 1, 3; picking "PastDue by 2 Days" at position 2 stores
		// tag 1.
		delayList.add(new SortList("All", 2));
		delayList.add(new SortList("PastDue by 1 Day", 0));
		delayList.add(new SortList("PastDue by 2 Days", 1));
		delayList.add(new SortList("More than 2 Days", 3));
		
		final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
		builderSingle.setTitle("Select Delay Days");
		delayAdapter.clear();
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (delayList != null && delayList.size() > 0) {
			for (SortList c : delayList) {
				delayAdapter.add(c.getAll());
			}
		}
		builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = delayAdapter.getItem(which);
				selected_days_txt.setText(strName);
				// The lookup goes through delayList so the stored tag is the entry's id, not the
				// clicked position.
				selected_days_txt.setTag(delayList.get(which).getId());
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builderSingle.create();
		ListView listView = dialog.getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
		listView.setDividerHeight(1);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Offers five fixed sort orders and stores the picked position itself as the tag, a value from
	 * 0 to 4.
	 */
	private void showOrderDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
		builderSingle.setTitle("Select Order");
		arrayAdapter.clear();
		arrayAdapter.add("Shipment ID");
		arrayAdapter.add("Location");
		arrayAdapter.add("Date");
		arrayAdapter.add("Reference Id");
		arrayAdapter.add("Delay");

		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = arrayAdapter.getItem(which);
				selected_order_txt.setText(strName);
				// Picking "Date" stores Integer 2, which Go sends as SortBy "2".
				selected_order_txt.setTag(which);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builderSingle.create();
		ListView listView = dialog.getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
		listView.setDividerHeight(1);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}
}
