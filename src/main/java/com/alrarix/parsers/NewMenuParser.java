/*
 * Builds NavigationMenus from JSON that holds a "menus" array and one order object per section.
 * parse first indexes every menu item by getGotoX. Then, for each section, it picks the country's
 * block or the "default" block and resolves the id lists of three user tiers against that shared
 * map. Ids that are not in the map, or whose item fails the version check, are dropped, so each
 * list keeps only eligible items in JSON order.
 */
package com.alrarix.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.ListMenus;
import com.alrarix.models.MenuItem;
import com.alrarix.models.NavigationMenus;
import com.google.gson.reflect.TypeToken;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMenuParser extends AbstractParser<NavigationMenus>{

    /**
     * Top-level keys: the toolbar, bottom and menus keys must all be present for parse to proceed,
     * while more_order is optional.
     */
    private final String KEY_TOOLBAR_ORDER = "toolbar_order";
    private final String KEY_BOTTOM_ORDER = "bottom_order";
    private final String KEY_MENUS = "menus";
    private final String KEY_MORE_ORDER = "more_order";

    public NewMenuParser(String country) {
        super(country);
    }

    /**
     * Gson deserializes the menus array, and each item is stored under its getGotoX value; when
     * two items share a value, the later one replaces the earlier.
     */
    @NonNull
    private HashMap<Integer, MenuItem> getAllMenuItemsParser(String jsonString) {
        HashMap<Integer, MenuItem> menuHashMap = new HashMap<>();

        Type menuType = new TypeToken<ArrayList<MenuItem>>(){}.getType();
        ArrayList<MenuItem> menuItems = GsonSingleton.getInstanceGson().fromJson(jsonString, menuType);
        for (int i=0, max = menuItems.size(); i < max; i++){
            menuHashMap.put(menuItems.get(i).getGotoX(), menuItems.get(i));
        }
        return menuHashMap;
    }

    /**
     * Returns the parser's country when the object has it as a key, otherwise "default". For
     * example, country "mx" with keys {"mx","default"} gives "mx", and with only {"default"} gives
     * "default".
     */
    private String getKeyByCountry(JSONObject jsonMenu) {
        if (jsonMenu.has(country)){
            return country;
        }
        return "default";
    }

    /**
     * A missing tier key yields an empty list, and an id repeated in the array adds the same item
     * again.
     */
    private ArrayList<MenuItem> getListFilterByUser(String typeUser, JSONObject jsonListUsers, @NonNull HashMap<Integer, MenuItem> menuItemHashMap) throws JSONException {
        ArrayList<MenuItem> listMenuItem = new ArrayList<>();

        if (jsonListUsers.has(typeUser)) {
            JSONArray list = jsonListUsers.getJSONArray(typeUser);
            for (int i=0, max = list.length(); i < max; i++){
                int idMenuItem = list.getInt(i);
                if (validateIfMenuItemIsValid(menuItemHashMap, idMenuItem)) {
                    listMenuItem.add(menuItemHashMap.get(idMenuItem));
                }
            }
        }
        return listMenuItem;
    }

    private ListMenus getMenusParserByKey(JSONObject jsonMenus, @NonNull HashMap<Integer, MenuItem> menuItemHashMap, String typeMenu) throws JSONException {
        ListMenus listMenus = new ListMenus();
        JSONObject jsonListMenus = jsonMenus.getJSONObject(typeMenu);
        // If neither the country key nor "default" exists, getJSONObject throws a JSONException.
        JSONObject jsonListLevel = jsonListMenus.getJSONObject(getKeyByCountry(jsonListMenus));
        // The tier keys are read exactly as written, including "anonymus", and each tier is
        // filtered on its own against the shared map.
        listMenus.setMenuAnonymous(getListFilterByUser("anonymus", jsonListLevel, menuItemHashMap));
        listMenus.setMenuFree(getListFilterByUser("free", jsonListLevel, menuItemHashMap));
        listMenus.setMenuUnlimited(getListFilterByUser("unlimited", jsonListLevel, menuItemHashMap));
        return listMenus;
    }

    /**
     * An item passes only when it is non-null, its minVersion is not -1, and minVersion is at most
     * 1432. For example, 1400 and 1432 pass, while 1500 and -1 are rejected.
     */
    private boolean isValidMenuByVersion(@Nullable MenuItem menuItem) {
        boolean isValid = false;
        if (menuItem != null) {
            if (menuItem.getMinVersion() != -1 && (1432 >= menuItem.getMinVersion())) {
                isValid = true;
            }
        }
        return isValid;
    }

    private boolean validateIfMenuItemIsValid(@NonNull HashMap<Integer, MenuItem> menuItemHashMap, int idMenuItem) {
        return menuItemHashMap.containsKey(idMenuItem) && isValidMenuByVersion(menuItemHashMap.get(idMenuItem));
    }

    @Override
    public NavigationMenus parse(String stringJSON) throws JSONException {
        JSONObject jsonObject = new JSONObject(stringJSON);
        if (jsonObject.has(KEY_BOTTOM_ORDER) && jsonObject.has(KEY_MENUS) && jsonObject.has(KEY_TOOLBAR_ORDER)){
            HashMap<Integer, MenuItem> menuItemHashMap = getAllMenuItemsParser(jsonObject.getString(KEY_MENUS));
            NavigationMenus navigationMenus = new NavigationMenus();
            navigationMenus.setToolbarMenuItems(getMenusParserByKey(jsonObject,  menuItemHashMap, KEY_TOOLBAR_ORDER));
            navigationMenus.setBottomMenuItems(getMenusParserByKey(jsonObject,  menuItemHashMap, KEY_BOTTOM_ORDER));
            // When more_order is absent, setBottomMenuMore is never called.
            if (jsonObject.has(KEY_MORE_ORDER)) {
                navigationMenus.setBottomMenuMore(getMenusParserByKey(jsonObject, menuItemHashMap, KEY_MORE_ORDER));
            }
            return navigationMenus;
        }
        // Reached when any of the three required keys is missing, so no partial result is
        // returned.
        throw new JSONException(NewMenuParser.class.getSimpleName() + " has invalid params ");
    }
}
