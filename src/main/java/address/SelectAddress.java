/*
 * Shows a vertical list of addresses and hands the tapped one back to the activity that opened
 * this screen. onCreate sets the layout and calls initViews. initViews finds the views, fills the
 * list through loadAddresses and builds an adapter over that list. Tapping a row puts that row's
 * Address in an intent extra, sets result code 1010 and closes the screen.
 */
package address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import adapter.AddressAdapter;

import com.bririvex.app.popupmenuviews.R;

import confirmOrder.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.List;

import model.Address;

public class SelectAddress extends AppCompatActivity {
    AddressAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Stays null until loadAddresses replaces it with a new list.
     */
    List<Address> addresses=null;
    Button addButton;
    View backButton;
    public void initViews(){
        recyclerView=findViewById(R.id.addresaRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        addButton=findViewById(R.id.addaddressm);
        backButton=findViewById(R.id.backaddress);
        // Must run before the adapter is built, because the adapter receives this list reference;
        // called later, the adapter would get null.
        loadAddresses();
        adapter=new AddressAdapter(this,addresses,R.layout.addressmodei);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((itemView, position, data) -> {
            Intent   intent=   new Intent(this,ConfirmOrderActivity.class);
            // The cast relies on the adapter passing the row's Address as data, and Address must
            // match one of the Intent.putExtra overloads.
            intent.putExtra("addresss",(Address) data);
            // The caller receives result code 1010 rather than RESULT_OK and reads the chosen
            // address from the "addresss" extra key.
            setResult(1010,intent);
            finish();
        });

    }
    /**
     * Makes a new list on each call with three hard-coded entries that share one phone number; the
     * one local variable is pointed at a fresh Address before each entry is filled.
     */
    public void loadAddresses(){
        addresses=new ArrayList<>();
        Address   address=new Address();
        address.setRecipients("小明");
        address.setStreetName("- 每个人的直播平台提供高清、快捷、流畅的视频直播和游戏赛事直播服务,包含英雄联盟lol直播");
        address.setTel("12345678912");
        addresses.add(address);
         address=new Address();
        address.setRecipients("小明dd");
        address.setStreetName("- 每个人的直播平、快捷、流畅的视频直播和游戏赛事直播服务,包含英雄联盟lol直播");
        address.setTel("12345678912");
        addresses.add(address);
         address=new Address();
        address.setRecipients("小明");
        address.setStreetName("- 每个人的直播平台提供高清、快捷、流畅的视频直播和游戏赛事直播服务,包含英雄联盟lol直播");
        address.setTel("12345678912");
        addresses.add(address);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or the findViewById lookups there return null.
        setContentView(R.layout.selectaddress);
        initViews();

    }
}
