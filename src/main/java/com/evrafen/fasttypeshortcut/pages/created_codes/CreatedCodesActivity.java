/*
 * Shows the stored shortcut codes as a vertical list. On creation it reads a JSON array string
 * from SharedPref and turns each entry into a Code in the shared Codes list. It then hands that
 * same list to a CodesAdapter. Tapping a row flips that Code's expand flag in the list and
 * redraws.
 */
package com.evrafen.fasttypeshortcut.pages.created_codes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.adapters.CodesAdapter;
import com.evrafen.fasttypeshortcut.models.Code;
import com.evrafen.fasttypeshortcut.models.Codes;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;

public class CreatedCodesActivity extends AppCompatActivity {

    private RecyclerView rvCodes;
    private CodesAdapter adapterCreatedCodes;
    private Codes codes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_codes);
        rvCodes = findViewById(R.id.rvCreatedCodes);
        codes = new Codes();
        // Must run after codes is created and before the adapter is built, so the adapter receives
        // the filled list.
        addCodesToArray();
        adapterCreatedCodes = new CodesAdapter(this,codes,new CodesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter and this listener share one Codes object, so the flag toggled here
                // is what the adapter renders on refresh.
                codes.get(position).setExpand(!codes.get(position).isExpand());
                adapterCreatedCodes.notifyDataSetChanged();
            }
        });
        rvCodes.setAdapter(adapterCreatedCodes);
        rvCodes.setLayoutManager(new LinearLayoutManager(this));
    }

    private void addCodesToArray(){
        //get codes from existing json string
        String json = new SharedPref(this).getCodes();
        //convert to json array
        JSONArray jsonArray ;
        try{
            // If the stored string is not a valid JSON array, the catch falls back to an empty
            // array and the list is shown empty instead of the screen failing.
            jsonArray = new JSONArray(json);
        }catch(JSONException jsone){
            jsonArray = new JSONArray();
        }
        //first clear codes array
        codes.clear();
        //loop jsonarray and add each code
        for(int ctr = 0; ctr < jsonArray.length(); ctr++){
            Code code;
            try {
                // An entry the Code constructor rejects is logged and skipped. For example, with
                // three stored entries and the second one bad, two codes are added.
                code = new Code(jsonArray.getJSONObject(ctr));
            }catch (JSONException jsone){
                jsone.printStackTrace();
                continue;
            }
            codes.add(code);
        }
    }
}
