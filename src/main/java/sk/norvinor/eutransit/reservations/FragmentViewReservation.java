/*
 * Shows one road loaded from a booking web service and lets a signed-in user reserve places on it.
 * initialize wires the buttons and posts the road id taken from the fragment arguments; the JSON
 * reply is turned into a ReservationViewModel in the request's prepare step. The completion step
 * stores it in m_viewModel, attaches regions from the local database and binds it to the views.
 * m_viewModel is the shared state read by the menu, sharing, calling, the browser link and form
 * building, so the options menu is invalidated after every load. Submitting validates the form,
 * builds a ReservationFormModel and posts it to the normal or default-price endpoint; the success
 * dialog then navigates to the reservations list.
 */
package sk.norvinor.eutransit.reservations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tortenia.utility.IUtilityAuthorizeRequestHandler;
import com.tortenia.utility.IUtilityButtonHandler;
import com.tortenia.utility.IUtilitySingleButtonHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.IFragmentParentActivity;
import sk.norvinor.eutransit.MenuViewUserTypes;
import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.ServiceRequest;
import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RegionItemModel;
import sk.norvinor.eutransit.database.RoadItemModel;
import sk.norvinor.eutransit.model.ReservationFormModel;

/**
 * Holds the loaded road in m_viewModel. It stays null until the road request succeeds and its data
 * parses, and the menu, share, call, browser and submit paths all read from it.
 */
public class FragmentViewReservation extends FragmentViewBase {

    // The view model of reservation
    private ReservationViewModel m_viewModel = null;


    /**
     * The three constructors only forward to the base class, matching the standard View
     * constructor signatures used when creating the view in code or inflating it from XML.
     */
    public FragmentViewReservation(Context context) {
        super(context);
    }

    public FragmentViewReservation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentViewReservation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Entry point of the view. Click handlers are registered before the road request starts, so
     * the buttons are wired even when the request is skipped or fails.
     */
    @Override
    public void initialize() {
        // initialize the view
        internalInitialize();
    }


    /**
     * Returns true for the four handled menu ids so the event counts as consumed, and false for
     * any other id. The accept item submits with normal pricing, exactly like btnRegistration.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.main_menu_iBack:
                this.internalBack();
                break;

            case R.id.main_menu_iCall:
                this.internalCall();
                break;

            case R.id.main_menu_iShareRoad:
                this.internalShare();
                break;

            case R.id.main_menu_iAccept:
                this.internalSendReservation(false);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * A false result marks an item as unavailable. Back and share are always allowed. Call needs a
     * loaded model with a user and a road whose carrier phone is non-null, which guarantees
     * internalCall has a number. Accept needs only a loaded model. Unknown ids are refused.
     */
    @Override
    public boolean onPrepareOptionsMenuItem(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.main_menu_iBack:
            case R.id.main_menu_iShareRoad:
                break;

            case R.id.main_menu_iCall:
                if (m_viewModel == null || m_viewModel.getUser() == null || m_viewModel.getRoad() == null || m_viewModel.getRoad().getCarrierTel() == null) {
                    result = false;
                }
                break;

            case R.id.main_menu_iAccept:
                if(m_viewModel == null){
                    result = false;
                }
                break;

            default:
                result = false;
                break;

        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing implement
    }

    /// Share the road info through a send intent
    private void internalShare() {
        // Nothing happens when no road is loaded, because internalGetShareData returns null then.
        // The parent activity is cast to Activity so it can start the send intent.
        String data = this.internalGetShareData();
        if (!Utility.stringIsNullOrEmpty(data)) {
            IFragmentParentActivity parentActivity = this.getFragmentParent();
            if (parentActivity != null) {
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
                myIntent.putExtra(Intent.EXTRA_TEXT, data);
                // The plain-text MIME type lets any app that accepts shared text receive the
                // subject and body.
                myIntent.setType("text/plain");
                ((Activity) parentActivity).startActivity(myIntent);
            }
        }
    }

    /**
     * Builds the share text in this order: a header resource, a blank line, the direction, the
     * departure formatted as day.month.year hour:minute, a blank line, and a road link. Returns
     * null when there is no model or road.
     */
    private String internalGetShareData() {
        String result = null;
        RoadItemModel road = m_viewModel != null ? m_viewModel.getRoad() : null;
        if (road != null) {
            result = String.format(this.getString(R.string.str_0174));
            result += "\n\n";

            result += road.getDirection();
            result += "\n";

            result += Utility.convertDateToString(road.getDateTime(), "dd.MM.yyyy HH:mm");
            result += "\n\n";

            // The link embeds the road id with every dash removed. For example, an id string
            // aaaa-bbbb becomes aaaabbbb before it is inserted into the str_0175 format.
            String url = String.format(this.getString(R.string.str_0175), m_viewModel.getRoad().getIdRoad().toString().replace("-", ""));
            result += url;
        }

        return result;
    }

    /// Return route item info separate by comma
    private String internalGetRouteItems(ArrayList<RouteItemModel> items) {
        // Joins the titles of non-null items with comma separators. Null entries are skipped
        // without leaving empty slots, so [A, null, B] gives "A, B" and an empty list gives an
        // empty string.
        String result = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            RouteItemModel item = items.get(i);
            if (item != null){
                // The separator is added only before the second and later titles, so the text
                // never starts or ends with a comma.
                if(builder.length()>0){
                    builder.append(", ");
                }
                builder.append(item.getTitle());
            }
        }
        result = builder.toString();
        return result;
    }

    /**
     * The two registration buttons differ only in the defaultPrice flag, which selects the create
     * endpoint. The road is loaded last, once all handlers are in place.
     */
    private void internalInitialize() {
        // register btnRegistration
        Utility.setViewOnClickListener(this, R.id.fragment_view_reservation_btnRegistration, new OnClickListener() {
            @Override
            public void onClick(View v) {
                internalSendReservation(false);
            }
        });

        // register btnRegistrationDefault
        Utility.setViewOnClickListener(this, R.id.fragment_view_reservation_btnRegistrationDefault, new OnClickListener() {
            @Override
            public void onClick(View v) {
                internalSendReservation(true);
            }
        });

        // register btnOccupancy
        Utility.setViewOnClickListener(this, R.id.fragment_view_reservation_btnOccupancy, new OnClickListener() {
            @Override
            public void onClick(View v) {
                internalOpenOccupancyWeb();
            }
        });

        //load road
        this.internalLoadRoad();
    }

    /**
     * Opens the browser on the service's mobile road page for the current road. The id is stripped
     * of dashes, the same way as in the share link.
     */
    private void internalOpenOccupancyWeb() {
        IFragmentParentActivity parentActivity = this.getFragmentParent();
        if (parentActivity != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("%s/%s", "https://booking.example/mobile/road", m_viewModel.getRoad().getIdRoad().toString().replace("-", ""))));
            ((Activity) parentActivity).startActivity(browserIntent);
        }
    }


    /**
     * Needs a network connection; without one an alert is shown and no request is made. A missing
     * or empty road_id yields null JSON, so then no request is sent and no progress dialog
     * appears.
     */
    private void internalLoadRoad() {
        if (Utility.checkNetworkConnection(this.getContext())) {
            // The road id is read from the fragment arguments under the key road_id.
            String roadId = this.getArguments().getString("road_id");

            JSONObject data = this.internalGetReservationJsonData(roadId);
            if (data != null) {
                // The progress dialog opened here is closed only in onPostExecute of the request
                // handler below.
                Utility.showProgressDialog(this.getContext(), null, super.getString(R.string.str_0031));

                // create UtilityUrl of the reservation view
                UtilityUrl request = new UtilityUrl(String.format("%s/user/reservation/", "https://booking.example/mobile"));
                // set request type
                request.setIsPostType(true);

                // The POST body is a single-field object, for example {"Id": "<roadId>"}.
                request.addJsonData(data);

                ServiceRequest serviceRequest = new ServiceRequest(this.getContext());
                // The handler's onPrepareResponse parses the JSON into a ReservationViewModel.
                // onPostExecute hides the dialog and binds the result, and internalRoadPostExecute
                // expects the parsed type.
                serviceRequest.asyncRequest(request, true, new IUtilityAuthorizeRequestHandler() {
                    @Override
                    public void onPostExecute(UtilityResponse response) {
                        // hide the dialog
                        Utility.hideProgressDialog();

                        // workout response
                        internalRoadPostExecute(response);
                    }

                    @Override
                    public UtilityResponse onPrepareResponse(UtilityResponse response) {
                        // prepare response
                        return internalRoadPrepareResponse(response);
                    }
                });
            }
        } else {
            // show error when there is no network connection
            Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0065), this.getString(android.R.string.ok), null);
        }
    }

    /**
     * Only a successful response whose data was replaced by a ReservationViewModel is shown. A
     * success that still carries raw JSON, because parsing returned null, gets the same error
     * alert as a failed request. In every case the options menu is invalidated afterwards, so the
     * call and accept items are re-evaluated against m_viewModel.
     */
    private void internalRoadPostExecute(UtilityResponse response) {
        if (response != null && response.getResult() == UtilityResponseTypes.Success) {
            Object data = response.getData();
            if (data instanceof ReservationViewModel) {
                m_viewModel = (ReservationViewModel) data;

                if (m_viewModel != null) {
                    /// initialize regions of the route items
                    m_viewModel = this.internalInitializeRegions(m_viewModel);
                }

                // Binding runs only on the parsed path. On the error paths the panels keep their
                // previous visibility.
                this.internalInitializeRoad(m_viewModel);
            } else {
                // show error at request of road
                Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0034), this.getString(android.R.string.ok), null);
            }
        } else {
            // show error at request of road
            Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0034), this.getString(android.R.string.ok), null);
        }

        // make sure to initialize options menu
        this.invalidateOptionsMenu();
    }

    /**
     * Replaces the JSON data with a parsed ReservationViewModel only when parse returns non-null.
     * Otherwise the response is returned unchanged, and internalRoadPostExecute then treats it as
     * an error.
     */
    private UtilityResponse internalRoadPrepareResponse(UtilityResponse response) {
        if (response != null && response.getResult() == UtilityResponseTypes.Success) {
            Object data = response.getData();
            if (data instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) data;
                ReservationViewModel reservationView = ReservationViewModel.parse(jsonData);
                if (reservationView != null) {
                    response.setData(reservationView);
                }
            }
        }
        return response;
    }

    /**
     * Returns {"Id": roadId}, or null for a null or empty id. Any exception thrown while building
     * the object is logged and also yields null, so the caller skips the request.
     */
    private JSONObject internalGetReservationJsonData(String roadId) {
        JSONObject result = null;
        try {
            if (!Utility.stringIsNullOrEmpty(roadId)) {
                result = new JSONObject();
                result.put("Id", roadId);
            }
        } catch (Exception ex) {
            Utility.log(this.getContext(), ex);
            result = null;
        }
        return result;
    }

    /**
     * Validation comes first. internalValidateData already shows a toast for the first invalid
     * field, so a failed check returns here silently.
     */
    private void internalSendReservation(Boolean defaultPrice) {
        // validate the values first
        if (internalValidateData()) {
            ReservationFormModel model = internalGetModel();
            if (model != null) {
                this.internalSendReservation(model, defaultPrice);
            }
        }
    }

    /**
     * Posts the form JSON. When defaultPrice is true, "/default" is appended to the path, giving
     * user/create/reservation/default instead of user/create/reservation. Without a network
     * connection the same alert as in internalLoadRoad is shown.
     */
    private void internalSendReservation(ReservationFormModel reservationFormModel, Boolean defaultPrice) {
        if (Utility.checkNetworkConnection(this.getContext())) {
            JSONObject data = reservationFormModel.toJsonObject();
            if (data != null) {
                Utility.showProgressDialog(this.getContext(), null, super.getString(R.string.str_0076));
                // create UtilityUrl of the reservation creation
                UtilityUrl request = new UtilityUrl(String.format("%s/user/create/reservation%s", "https://booking.example/mobile", defaultPrice ? "/default" : ""));
                // set request type
                request.setIsPostType(true);

                request.addJsonData(data);

                ServiceRequest serviceRequest = new ServiceRequest(this.getContext());
                serviceRequest.asyncRequest(request, true, new IUtilityAuthorizeRequestHandler() {
                    @Override
                    public void onPostExecute(UtilityResponse response) {
                        // hide the dialog
                        Utility.hideProgressDialog();

                        // workout response
                        internalReservationPostExecute(response);
                    }

                    // The response is passed through unchanged, because the completion step reads
                    // only the result type and the message.
                    @Override
                    public UtilityResponse onPrepareResponse(UtilityResponse response) {
                        return response;
                    }
                });
            }
        } else {
            // show error when there is no network connection
            Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0065), this.getString(android.R.string.ok), null);
        }
    }

    /**
     * A Success result shows the success dialog. An InternalError with a non-empty message shows
     * the server's own text. An InternalError without a message, any other result, or a null
     * response shows the generic str_0098 alert.
     */
    private void internalReservationPostExecute(UtilityResponse response) {
        if (response != null && response.getResult() == UtilityResponseTypes.Success) {
            this.internalSuccessfully();
        } else if (response != null && response.getResult() == UtilityResponseTypes.InternalError) {
            if (!Utility.stringIsNullOrEmpty(response.getMessage())) {
                // show the error message of the server
                Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), response.getMessage(), this.getString(android.R.string.ok), null);
            } else {
                // show error at request of reservation
                Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0098), this.getString(android.R.string.ok), null);
            }
        } else {
            // show error at request of reservation
            Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0098), this.getString(android.R.string.ok), null);
        }
    }

    /**
     * Navigation happens only after the user confirms the success dialog. It then selects the
     * ViewReservations menu entry by its index.
     */
    private void internalSuccessfully() {
        // show message that reservation was successfully
        Utility.showAlertDialog(this.getContext(), this.getString(R.string.app_name), this.getString(R.string.str_0099), this.getString(android.R.string.ok), new IUtilitySingleButtonHandler() {
            @Override
            public void onClick() {
                // navigate to reservation view
                IFragmentParentActivity fragmentParent = getFragmentParent();
                fragmentParent.selectMenuItem(MenuViewUserTypes.ViewReservations.getIndex(), null);
            }
        });
    }

    /**
     * Reads the form widgets into a ReservationFormModel. The places spinner lists 1..n, so the
     * zero-based position plus one is the count: position 2 sends 3 places. The from and to
     * spinners hold RouteItemModel objects from the loaded model, so their ids are sent, and the
     * road id comes from m_viewModel.
     */
    private ReservationFormModel internalGetModel() {
        ReservationFormModel result = new ReservationFormModel();

        int numberOfPlaces = Utility.getSpinnerSelection(this, R.id.fragment_view_reservation_sNumberOfPlaces, -1);
        result.setNumberOfPlaces(numberOfPlaces + 1);

        RouteItemModel fromRouteItem = (RouteItemModel) Utility.getSpinnerSelectionItem(this, R.id.fragment_view_reservation_sFrom, null);
        result.setFromRouteItem(fromRouteItem.getIdRouteItem().toString());

        String fromAddress = Utility.getEditTextText(this, R.id.fragment_view_reservation_etFromAddress, null);
        result.setFromRouteAddress(fromAddress);


        RouteItemModel toRouteItem = (RouteItemModel) Utility.getSpinnerSelectionItem(this, R.id.fragment_view_reservation_sTo, null);
        result.setToRouteItem(toRouteItem.getIdRouteItem().toString());

        String toAddress = Utility.getEditTextText(this, R.id.fragment_view_reservation_etToAddress, null);
        result.setToRouteAddress(toAddress);

        String message = Utility.getEditTextText(this, R.id.fragment_view_reservation_etMessage, null);
        result.setMessage(message);

        String email = Utility.getEditTextText(this, R.id.fragment_view_reservation_etEmail, null);
        result.setEmail(email);

        String firstName = Utility.getEditTextText(this, R.id.fragment_view_reservation_etFirstName, null);
        result.setFirstName(firstName);

        String surname = Utility.getEditTextText(this, R.id.fragment_view_reservation_etSurname, null);
        result.setSurname(surname);

        String tel = Utility.getEditTextText(this, R.id.fragment_view_reservation_etTel, null);
        result.setTel(tel);

        result.setRoadId(m_viewModel.getRoad().getIdRoad().toString());

        return result;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows one long toast
     * and returns false. The result becomes true only when every check passes.
     */
    private boolean internalValidateData() {
        boolean result = false;

        Integer fromRouteItem = Utility.getSpinnerSelection(this, R.id.fragment_view_reservation_sFrom, -1);
        Integer toRouteItem = Utility.getSpinnerSelection(this, R.id.fragment_view_reservation_sTo, -1);

        // Both spinners list the same route items in the same order, so the boarding position must
        // be strictly before the exit position. From 2 to 2, or from 3 to 1, is rejected.
        if (fromRouteItem >= toRouteItem) {
            Utility.showToast(this.getContext(), this.getString(R.string.str_0090), Toast.LENGTH_LONG);
        } else {
            String fromAddress = Utility.getEditTextText(this, R.id.fragment_view_reservation_etFromAddress, null);
            // Both addresses are required and must have at least 5 characters; "Main" with 4
            // characters fails.
            if (Utility.stringIsNullOrEmpty(fromAddress) || fromAddress.length() < 5) {
                Utility.showToast(this.getContext(), this.getString(R.string.str_0091), Toast.LENGTH_LONG);
            } else {
                String toAddress = Utility.getEditTextText(this, R.id.fragment_view_reservation_etToAddress, null);
                if (Utility.stringIsNullOrEmpty(toAddress) || toAddress.length() < 5) {
                    Utility.showToast(this.getContext(), this.getString(R.string.str_0092), Toast.LENGTH_LONG);
                } else {
                    String message = Utility.getEditTextText(this, R.id.fragment_view_reservation_etMessage, null);
                    // The message is optional, but a non-empty message must have at least 5
                    // characters.
                    if (!Utility.stringIsNullOrEmpty(message) && message.length() < 5) {
                        Utility.showToast(this.getContext(), this.getString(R.string.str_0093), Toast.LENGTH_LONG);
                    } else {
                        String email = Utility.getEditTextText(this, R.id.fragment_view_reservation_etEmail, null);
                        // Unlike the name and phone fields, the email is always checked by
                        // validateEmailAddress, even when it is empty.
                        if (!Utility.validateEmailAddress(email)) {
                            Utility.showToast(this.getContext(), this.getString(R.string.str_0094), Toast.LENGTH_LONG);
                        } else {
                            String firstName = Utility.getEditTextText(this, R.id.fragment_view_reservation_etFirstName, null);
                            // The first name and surname are optional, but a non-empty value must
                            // have at least 3 characters; "Jo" fails.
                            if (!Utility.stringIsNullOrEmpty(firstName) && firstName.length() < 3) {
                                Utility.showToast(this.getContext(), this.getString(R.string.str_0095), Toast.LENGTH_LONG);
                            } else {
                                String surname = Utility.getEditTextText(this, R.id.fragment_view_reservation_etSurname, null);
                                if (!Utility.stringIsNullOrEmpty(surname) && surname.length() < 3) {
                                    Utility.showToast(this.getContext(), this.getString(R.string.str_0096), Toast.LENGTH_LONG);
                                } else {
                                    String tel = Utility.getEditTextText(this, R.id.fragment_view_reservation_etTel, null);
                                    // The phone number is optional, but a non-empty value must
                                    // have at least 6 characters.
                                    if (!Utility.stringIsNullOrEmpty(tel) && tel.length() < 6) {
                                        Utility.showToast(this.getContext(), this.getString(R.string.str_0097), Toast.LENGTH_LONG);
                                    } else {
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns to the home view by selecting its menu index on the parent activity.
     */
    private void internalBack() {
        // navigate to home view
        IFragmentParentActivity fragmentParent = this.getFragmentParent();
        fragmentParent.selectMenuItem(MenuViewUserTypes.ViewHome.getIndex(), null);
    }

    /// Call the number
    private void internalCall() {
        // The number is captured as final so the dialog's handler can use it. The call is placed
        // only on the positive button, and the negative button just closes the dialog.
        final String tel = m_viewModel.getRoad().getCarrierTel();
        Utility.showAlertDialog(this.getContext(), this.getString(R.string.str_0059), String.format(this.getString(R.string.str_0087), tel), this.getString(android.R.string.yes), this.getString(android.R.string.no), new IUtilityButtonHandler() {
            @Override
            public void onPositiveClick() {
                internalCall(tel);
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * ACTION_CALL dials immediately rather than opening the dialer; Android requires the
     * CALL_PHONE permission for it. The number is wrapped as a tel: URI, for example tel:123456.
     */
    private void internalCall(String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(String.format("tel:%s", tel)));
        ((Activity) this.getFragmentParent()).startActivity(intent);
    }

    /**
     * Loads every region from the local database and gives each route item the first region whose
     * id compares equal to the item's region id. Items without a match keep whatever region they
     * had. The same model instance is returned.
     */
    private ReservationViewModel internalInitializeRegions(ReservationViewModel model) {
        DatabaseHelper helper = new DatabaseHelper(this.getContext());

        ArrayList<RegionItemModel> regions = helper.selectItems(RegionItemModel.class);

        ArrayList<RouteItemModel> routeItems = model.getRouteItems();
        for (int i = 0; i < routeItems.size(); i++) {
            RouteItemModel routeItem = routeItems.get(i);
            for (int j = 0; j < regions.size(); j++) {
                RegionItemModel region = regions.get(j);
                if (region.getIdRegion().compareTo(routeItem.getRegionId()) == 0) {
                    // copy region to route item
                    routeItem.setRegion(region);
                    break;
                }
            }
        }

        return model;
    }

    /**
     * With a null model only the visibility switch at the end runs: the panel becomes INVISIBLE
     * and the empty image visible. Otherwise every section is bound, and the reservation forms are
     * shown only when the model has a user.
     */
    private void internalInitializeRoad(ReservationViewModel model) {
        if (model != null) {

            Boolean hasDefaultPrice = ((model.getRoad() != null) && (model.getRoad().getDefaultPrice() != null));
            // The default-price block is shown only when the road has a default price. Both the
            // label and the button read "<label> <price> €".
            if (hasDefaultPrice) {
                // initialize default price
                String priceText = String.format("%s %s €", this.getString(R.string.str_0157), model.getRoad().getDefaultPrice());
                Utility.setTextViewText(this, R.id.fragment_view_reservation_tvDefaultPrice, priceText);

                // button text default reservation
                String priceButtonText = String.format("%s %s €", this.getString(R.string.str_0158), model.getRoad().getDefaultPrice());
                Utility.setButtonText(this, R.id.fragment_view_reservation_btnRegistrationDefault, priceButtonText);

                // make the default price view visible
                Utility.setViewVisibility(this, R.id.fragment_view_reservation_llDefaultPrice, View.VISIBLE);
            } else {
                // make the default price view invisible
                Utility.setViewVisibility(this, R.id.fragment_view_reservation_llDefaultPrice, View.GONE);
            }

            // initialize direction
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvDirection, model.getRoad().getDirection());

            // initialize date time
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvDate, Utility.convertDateToString(model.getRoad().getDateTime(), "dd.MM.yyyy HH:mm"));

            // initialize car number of places
            this.internalInitializeNumberOfPlaces(model.getCar().getNumberOfPlaces());

            // initialize route items
            Utility.setSpinnerAdapter(this, R.id.fragment_view_reservation_sFrom, new ArrayAdapter<RouteItemModel>(this.getContext(), R.layout.spinner_item, model.getRouteItems()));
            Utility.setSpinnerAdapter(this, R.id.fragment_view_reservation_sTo, new ArrayAdapter<RouteItemModel>(this.getContext(), R.layout.spinner_item, model.getRouteItems()));
            // The to spinner preselects the last route item while the from spinner keeps its first
            // position. The default choice is therefore the whole route, which passes the order
            // check whenever there are at least two items.
            Utility.setSpinnerSelection(this, R.id.fragment_view_reservation_sTo, model.getRouteItems().size() - 1);


            // initilize user info
            if (model.getUser() != null) {
                UserModel user = model.getUser();

                Utility.setEditTextText(this, R.id.fragment_view_reservation_etEmail, user.getEmail());
                Utility.setEditTextText(this, R.id.fragment_view_reservation_etFirstName, user.getFirstName());
                Utility.setEditTextText(this, R.id.fragment_view_reservation_etSurname, user.getSurname());
                Utility.setEditTextText(this, R.id.fragment_view_reservation_etTel, user.getTel());
            }

            // assign car info
            CarModel car = model.getCar();
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarName, car.getTitle());
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarNumberOfPlaces, "" + car.getNumberOfPlaces());
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarDescription, car.getDescription());

            // assign road info
            RoadItemModel road = model.getRoad();
            if (road.getDescription() != null) {
                Utility.setTextViewText(this, R.id.fragment_view_reservation_tvRoadDescription, road.getDescription());
            }

            // The road description view is hidden when the description is null and shown
            // otherwise.
            Utility.setViewVisibility(this, R.id.fragment_view_reservation_tvRoadDescription, road.getDescription() == null ? View.GONE : View.VISIBLE);

            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarrierName, road.getCarrierName());
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarrierContactPerson, road.getCarrierContactPerson());
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarrierEmail, road.getCarrierEmail());
            Utility.setTextViewText(this, R.id.fragment_view_reservation_tvCarrierTel, road.getCarrierTel());

            // Adds one row per route item, with its computed arrival time, to the route list.
            this.internalInitializeRouteItems(model.getRouteItems(), model.getRoad());

            // make reservation forms invisible if user is null (not authorized)
            Utility.setViewVisibility(this, R.id.fragment_view_reservation_llReservationForms, (model.getUser() != null) ? View.VISIBLE : View.GONE);
        }

        // show/hide panel svPanel
        Utility.setViewVisibility(this, R.id.fragment_view_reservation_svPanel, (model == null) ? View.INVISIBLE : View.VISIBLE);

        // show/hide ivEmpty
        Utility.setViewVisibility(this, R.id.fragment_view_reservation_ivEmpty, (model == null) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds the list 1..numberOfPlaces: 4 gives [1, 2, 3, 4], and 0 gives an empty list. Spinner
     * position p therefore maps to p + 1 places in internalGetModel.
     */
    private void internalInitializeNumberOfPlaces(int numberOfPlaces) {
        int iIndex;
        ArrayList<Integer> data = new ArrayList<Integer>();
        for (iIndex = 1; iIndex < numberOfPlaces + 1; iIndex++) {
            data.add(iIndex);
        }

        Utility.setSpinnerAdapter(this, R.id.fragment_view_reservation_sNumberOfPlaces, new ArrayAdapter<Integer>(this.getContext(), R.layout.spinner_item, data));
    }

    /**
     * Inflates one route_item row per item and appends it to the list layout. A row's time is the
     * road departure plus the item's minute offset: 10:00 plus 90 gives 11:30 in the same date
     * format. Items with a null time show only their title.
     */
    private void internalInitializeRouteItems(ArrayList<RouteItemModel> routeItemModels, RoadItemModel roadItemModel) {
        LinearLayout llRouteItems = (LinearLayout) this.findViewById(R.id.fragment_view_reservation_llRouteItems);
        if (llRouteItems != null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (RouteItemModel routeItem : routeItemModels) {
                View viewRouteItem = vi.inflate(R.layout.route_item, null);

                Utility.setTextViewText(viewRouteItem, R.id.route_item_tvTitle, routeItem.getTitle());
                if (routeItem.getTime() != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(roadItemModel.getDateTime());
                    calendar.add(Calendar.MINUTE, routeItem.getTime());
                    Utility.setTextViewText(viewRouteItem, R.id.route_item_tvTime, Utility.convertDateToString(calendar.getTime(), "dd.MM.yyyy HH:mm"));
                }

                llRouteItems.addView(viewRouteItem);
            }
        }
    }

    @Override
    public void synchronizationComplete() {
    }
}
