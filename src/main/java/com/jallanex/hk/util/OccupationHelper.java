/*
 * Holds fixed occupation lists for each gender. The "male" list has four entries with ids 1, 2, 5
 * and 4. Every other value gets five entries, adding Housewife (id 3) and using female drawables.
 * getNameById searches the list for the given gender, while getIdByName always searches the male
 * list.
 */
package com.jallanex.hk.util;

import com.jallanex.hk.c.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class OccupationHelper {

    public static List<UserType> getOccupations(String gender) {
        List<UserType> occupations;
        // The comparison ignores case, so "Male" matches, while "Female" or "" gets the five-entry
        // list.
        if (gender.equalsIgnoreCase("male") && gender != null) {
            occupations = new ArrayList<>();
            occupations.add(new UserType(1, "Student", "#2196f3", "@drawable/student"));
            occupations.add(new UserType(2, "Professional", "#795548", "@drawable/professional"));
            occupations.add(new UserType(5, "Self Employed", "#795548", "@drawable/self_employed"));
            occupations.add(new UserType(4, "Retired", "#e91e63", "@drawable/retired"));
        } else {
            occupations = new ArrayList<>();
            occupations.add(new UserType(1, "Student", "#2196f3", "@drawable/female_student"));
            occupations.add(new UserType(2, "Professional", "#795548", "@drawable/female_professional"));
            occupations.add(new UserType(5, "Self Employed", "#795548", "@drawable/female_selfemployed"));
            occupations.add(new UserType(3, "Housewife", "#33691e", "@drawable/housewife"));
            occupations.add(new UserType(4, "Retired", "#e91e63", "@drawable/female_retired"));
        }
        return occupations;
    }

    /**
     * Returns "" when the id is not in that gender's list; id 3 with "male" gives "" because
     * Housewife is only in the other list.
     */
    public static String getNameById(int id, String gender) {
        List<UserType> occupations = getOccupations(gender);
        for (int i = 0; i < occupations.size(); i++) {
            if (occupations.get(i).getId() == id) {
                return occupations.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Because only the male list is searched, "Housewife" returns 0. No occupation uses id 0, so 0
     * means no match. Matching ignores case, so "student" gives 1.
     */
    public static int getIdByName(String name) {
        int id = 0;
        List<UserType> occupations = getOccupations("male");
        for (int i = 0; i < occupations.size(); i++) {
            if (occupations.get(i).getName().equalsIgnoreCase(name)) {
               id = occupations.get(i).getId();
               break;
            }
        }
        return id;
    }
}
