/*
 * Collects a trip search filter (origin and destination region, an optional carrier name and a
 * travel date) and returns it to the caller as a parcelable SearchModel under the extra "model"
 * with RESULT_OK. On creation it loads regions from the database into the From and To spinners,
 * each list starting with a blank entry. It loads carrier names in a background task and wires the
 * date button to a picker limited to a two-month window starting today. A "model" passed in by the
 * launching intent preselects the regions and date; otherwise the date shows today. The chosen
 * date lives only as button text in dd.MM.yyyy form, which the picker and the search step both
 * parse back.
 */
package sk.norvinor.eutransit.homeuser;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.tortenia.utility.ExceptionSource;
import com.tortenia.utility.IUtilityAsyncTaskHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RegionItemModel;

public class SearchActivity extends Activity
{
    /**
     * Blocks a second date picker while one is open; it is set when the dialog is shown and
     * cleared only by the dismiss listener.
     */
    private boolean m_isShowDateAlert = false;
    /**
     * Shared list behind both region spinners. Index 0 is always an empty RegionItemModel
     * placeholder, so real regions start at index 1. It stays null if the database load fails.
     */
    private ArrayList<RegionItemModel> m_regions = null;

    @Override
    protected void onStart()
    {
        super.onStart();
        ExceptionSource.registerSource(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before internalInitialize, which looks up the spinners and the
        // date button by id.
        setContentView(R.layout.activity_search);

        internalInitializeActionBar();
        internalInitialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.activity_search_menu, menu);
        return true;
    } // End of onCreateOptionsMenu

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean invokedSuper = false;

        // Home closes the screen without setting a result, and the accept item builds and returns
        // the model. Any other item is passed to the framework.
        switch (item.getItemId())
        {
        case android.R.id.home:
            finish();
            break;
        case R.id.search_menu_iAccept:
            internalSearch();
            break;

        default:
            invokedSuper = true;
            break;
        }

        // Items handled here report true so the menu system stops dispatching them.
        return invokedSuper ? super.onOptionsItemSelected(item) : true;
    } // End of onOptionsItemSelected

    /**
     * The carrier query runs in doInBackground, and its result is handed to the overload below in
     * onPostExecute, which fills the spinner.
     */
    private void internalInitializeCarrierName()
    {
        UtilityAsyncTask task = new UtilityAsyncTask(null, new IUtilityAsyncTaskHandler()
        {
            @Override
            public Object doInBackground(Object state)
            {
                return internalInitializeCarrierNameFromDatabase();
            }

            @Override
            public void onPostExecute(Object result, Object state)
            {
                internalInitializeCarrierName(result);
            }
        });

        task.execute();
    }

    private void internalInitializeCarrierName(Object result)
    {
        // A null result from a failed query skips this block, so the carrier spinner gets no
        // adapter.
        if (result != null && result instanceof ArrayList<?>)
        {
            @SuppressWarnings("unchecked")
            ArrayList<String> carrierNames = (ArrayList<String>)result;
            // The blank first item means "any carrier"; internalSearch reads only positions above
            // 0.
            carrierNames.add(0, "");

            Spinner sCarrierName = (Spinner)findViewById(R.id.activity_search_sCarrierName);
            if (sCarrierName != null)
            {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, carrierNames);
                sCarrierName.setAdapter(spinnerArrayAdapter);
            }
        }
    }

    /**
     * Returns null after logging if any database error occurs. The helper is closed in every case.
     */
    private ArrayList<String> internalInitializeCarrierNameFromDatabase()
    {
        ArrayList<String> carriers = null;
        DatabaseHelper dbHelper = null;

        try
        {
            dbHelper = new DatabaseHelper(this);
            carriers = dbHelper.getCarrierNameFromRoutes();
        }
        catch (Exception e)
        {
            Utility.log(this, e);
        }
        finally
        {
            if (dbHelper != null)
            {
                dbHelper.close();
            }
        }

        return carriers;
    }

    private void internalInitialize()
    {
        DatabaseHelper dbHelper = null;

        try
        {
            dbHelper = new DatabaseHelper(this);
            if (dbHelper != null)
            {
                m_regions = dbHelper.selectItems(RegionItemModel.class, null, "CountryName ASC, RegionName ASC");
                if (m_regions != null)
                {
                    // The query's ordering is replaced by a case-insensitive sort on each region's
                    // toString text, so "b" lands after "A" regardless of case.
                    Collections.sort(m_regions, new Comparator<RegionItemModel>()
                    {
                        public int compare(RegionItemModel region1, RegionItemModel region2)
                        {
                            return region1.toString().toLowerCase().compareTo(region2.toString().toLowerCase());
                        }
                    });
                    // The placeholder is inserted after sorting so it stays at index 0 and is
                    // never mixed in with real regions.
                    m_regions.add(0, new RegionItemModel());

                    // Both spinners get their own adapter but share the same list instance.
                    Utility.setSpinnerAdapter(this, R.id.activity_search_sFrom, new RegionItemAdapter(this, m_regions));
                    Utility.setSpinnerAdapter(this, R.id.activity_search_sTo, new RegionItemAdapter(this, m_regions));
                }
            }
        }
        catch (Exception e)
        {
            Utility.log(e);
        }
        finally
        {
            if (dbHelper != null)
            {
                dbHelper.close();
            }
        }

        // Carrier loading starts whether or not the regions loaded.
        internalInitializeCarrierName();

        Button btnDate = (Button)findViewById(R.id.activity_search_btnDate);
        btnDate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                internalShowDateAlert();
            }
        });

        Intent intent = this.getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // An incoming model preselects the form. A region id that is not found leaves its
                // spinner on the blank placeholder.
                SearchModel searchModel = bundle.getParcelable("model");
                if (searchModel != null)
                {
                    Integer regionIndex = internalFindRegionIdIndex(m_regions, searchModel.getFrom());
                    if (regionIndex != null)
                    {
                        Utility.setSpinnerSelection(this, R.id.activity_search_sFrom, regionIndex);
                    }

                    regionIndex = internalFindRegionIdIndex(m_regions, searchModel.getTo());
                    if (regionIndex != null)
                    {
                        Utility.setSpinnerSelection(this, R.id.activity_search_sTo, regionIndex);
                    }

                    // A null date in the incoming model falls back to today.
                    internalInitializeDateAndTime(searchModel.getDate());

                    // Returning here skips the default-date step below.
                    return;
                }
            }
        }

        internalInitializeDateAndTime(null);
    }

    private void internalShowDateAlert()
    {
        if (!m_isShowDateAlert)
        {
            m_isShowDateAlert = true;
            // Parses the current button text so the picker opens on the date already shown.
            Date date = Utility.convertStringToDate(Utility.getButtonText(this, R.id.activity_search_btnDate, null), "dd.MM.yyyy");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DatePickerDialog datePickDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // The picker's month is zero-based, so 1 is added before rebuilding the
                    // dd.MM.yyyy text; for example, monthOfYear 0 becomes "01".
                    Date date = Utility
                        .convertStringToDate(Utility.padLeft("" + dayOfMonth, '0', 2) + "." + Utility.padLeft("" + (monthOfYear + 1), '0', 2) + "."
                            + Utility.padLeft("" + year, '0', 4), "dd.MM.yyyy");
                    internalInitializeDateAndTime(date);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                    dialog.dismiss();
                    // Clearing the flag lets the next button click open a new picker.
                    m_isShowDateAlert = false;
                }
            });

            // The lower bound is midnight at the start of today, so today itself stays selectable.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            datePickDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            // The same calendar is advanced, so the upper bound is midnight today plus two
            // calendar months.
            calendar.add(Calendar.MONTH, 2);
            datePickDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            datePickDialog.show();
        }
    }

    private void internalInitializeDateAndTime(Date date)
    {
        // A null date leaves the calendar at the current moment, which shows today.
        Calendar calendar = Calendar.getInstance();
        if (date != null)
        {
            calendar.setTime(date);
        }

        // Writes the zero-padded dd.MM.yyyy form the rest of the code parses; for example, day 5
        // with month index 0 gives "05.01." followed by the four-digit year.
        Utility.setButtonText(
            this,
            R.id.activity_search_btnDate,
            Utility.padLeft("" + calendar.get(Calendar.DAY_OF_MONTH), '0', 2) + "." + Utility.padLeft("" + (calendar.get(Calendar.MONTH) + 1), '0', 2)
                + "." + Utility.padLeft("" + calendar.get(Calendar.YEAR), '0', 4));
    }

    private void internalInitializeActionBar()
    {
        // Any exception during action bar setup is logged and ignored, so the screen still opens.
        try
        {
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
        catch (Exception ex)
        {
            Utility.log(ex);
        }
    }

    private Boolean internalValidateData()
    {
        return true;
    }

    private Integer internalFindRegionIdIndex(ArrayList<RegionItemModel> regions, String id)
    {
        Integer resultNumber = null;

        // Starts at 1 to skip the placeholder. It compares each region id's string form to id
        // ignoring case and returns the first matching position, or null if none matches or the
        // regions did not load.
        for (int i = 1; regions != null && i < regions.size(); i++)
        {
            RegionItemModel regionItemModel = regions.get(i);
            if (regionItemModel.getIdRegion().toString().equalsIgnoreCase(id))
            {
                resultNumber = i;
                break;
            }
        }

        return resultNumber;
    }

    private void internalSearch()
    {
        if (internalValidateData())
        {
            SearchModel searchModel = new SearchModel();

            Integer number;
            RegionItemModel regionItemModel;

            // Position 0 is the blank placeholder and -1 is the fallback when no selection can be
            // read, so only a real region sets the origin.
            if ((number = Utility.getSpinnerSelection(this, R.id.activity_search_sFrom, -1)) > 0)
            {
                if ((regionItemModel = (RegionItemModel)Utility.getSpinnerSelectionItem(this, R.id.activity_search_sFrom, null)) != null)
                {
                    searchModel.setFrom(regionItemModel.getIdRegion().toString());
                }
            }

            // Same rule as the origin: the destination stays unset unless a real region is chosen.
            if ((number = Utility.getSpinnerSelection(this, R.id.activity_search_sTo, -1)) > 0)
            {
                if ((regionItemModel = (RegionItemModel)Utility.getSpinnerSelectionItem(this, R.id.activity_search_sTo, null)) != null)
                {
                    searchModel.setTo(regionItemModel.getIdRegion().toString());
                }
            }

            // A carrier is set only for a position above 0 with non-empty text; otherwise the
            // model carries no carrier filter.
            if ((number = Utility.getSpinnerSelection(this, R.id.activity_search_sCarrierName, -1)) > 0)
            {
                String carrierName = (String)Utility.getSpinnerSelectionItem(this, R.id.activity_search_sCarrierName, null);
                if (!Utility.stringIsNullOrEmpty(carrierName))
                {
                    searchModel.setCarrierName(carrierName);
                }
            }

            // The date is parsed back from the button text in the same format it was written in.
            searchModel.setDate(Utility.convertStringToDate(Utility.getButtonText(this, R.id.activity_search_btnDate, null), "dd.MM.yyyy"));

            // close activity - return MODEL
            Intent intent = new Intent();
            // The caller reads the result under "model", the same key this screen reads from its
            // incoming extras.
            intent.putExtra("model", searchModel);
            setResult(RESULT_OK, intent);
            finish();
        } // End of if (internalValidateData())
    }
}
