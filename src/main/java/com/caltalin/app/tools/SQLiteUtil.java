/*
 * Parses the province and city resource into four parallel lists held on the instance, so results
 * depend on call order. getProvince must run first: it fills the province names and, at the same
 * positions, each province's raw city text. getCities then splits one of those raw texts into city
 * names and city numbers at matching positions. getProvinceNumber and getCitiesNumber only search
 * the lists left by the last getProvince and getCities calls.
 */
package com.caltalin.app.tools;

import android.content.Context;
import android.util.Log;

import com.caltalin.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据: reads res/raw/province_city.txt, one province a line:
 * "省份:城市=城市编号,城市=城市编号,...". A province's number is its position in getProvince();
 * getCitiesNumber looks the city up among the cities of the last province given to getCities.
 */
public class SQLiteUtil {
    private Context context;
    private List<String> provinces = new ArrayList<>();
    private List<String> cityLines = new ArrayList<>();
    private List<String> cities = new ArrayList<>();
    private List<String> citiesNumber = new ArrayList<>();

    public SQLiteUtil(Context context) {
        this.context = context;
    }

    /**
     * 获取所有省份
     */
    public List<String> getProvince() {
        // Both lists are cleared so that calling getProvince again rebuilds them instead of
        // appending duplicates.
        provinces.clear();
        cityLines.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.province_city), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines are skipped, so they do not take up a province number.
                if (line.equals("")) continue;
                // Every non-blank line must contain a colon: with none, indexOf returns -1 and
                // substring(0, -1) throws. For "P:X=01,Y=02" the province is "P" and "X=01,Y=02"
                // is kept at the same index in cityLines.
                int split = line.indexOf(":");
                provinces.add(line.substring(0, split));
                cityLines.add(line.substring(split + 1));
            }
            reader.close();
        } catch (IOException e) {
            Log.e("SQLiteUtil", e.getMessage(), e);
        }
        // A copy is returned, so the next call's clear() does not empty a list the caller still
        // holds.
        return new ArrayList<>(provinces);
    }

    /**
     * 获取省份下的城市
     * @param provinceNumber 省份编号（getProvince中的位置）
     */
    public List<String> getCities(int provinceNumber) {
        cities.clear();
        citiesNumber.clear();
        // An out-of-range number, or a call made before getProvince, gives an empty list and
        // clears any earlier city lookup.
        if (provinceNumber >= 0 && provinceNumber < cityLines.size()) {
            for (String city : cityLines.get(provinceNumber).split(",")) {
                // Each entry must contain "=", or nameAndNumber[1] throws; "X=01" adds "X" to
                // cities and "01" to citiesNumber at the same index.
                String[] nameAndNumber = city.split("=");
                cities.add(nameAndNumber[0]);
                citiesNumber.add(nameAndNumber[1]);
            }
        }
        return new ArrayList<>(cities);
    }

    /**
     * 省份名称 -> 省份编号, -1 when unknown
     */
    public int getProvinceNumber(String provinceName) {
        return provinces.indexOf(provinceName);
    }

    /**
     * 城市名称 -> 城市编号, null when unknown
     */
    public String getCitiesNumber(String cityName) {
        // Only the cities of the province passed to the last getCities call are searched; a city
        // of any other province gives null.
        int index = cities.indexOf(cityName);
        return index < 0 ? null : citiesNumber.get(index);
    }
}
