/*
 * Fills a list owned by the caller with period choices around the device's current date: three
 * half-years, four quarters or twelve months. Each method clears the list first, so calling it
 * again replaces the entries instead of adding to them. In every case the current period comes
 * after earlier ones: it is the second half-year, the third quarter and the eleventh month.
 */
package com.jallanex.hk.util;

import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;

import java.util.Calendar;
import java.util.List;

public class PeriodOptions {

    public PeriodOptions()
    {

    }

    public void addHalfYearPeriods(List<HalfYearlyItem>halfYearlyItems)
    {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        halfYearlyItems.clear();

        // January to June (months 0-5). In March 2024 this gives JUL-DEC 23, JAN-JUN 24, JUL-DEC
        // 24, so the current half-year is the middle entry.
        if (month>=0 && month<6)
        {
            int lastYear = year - 1;
            // substring(2,4) keeps the last two digits of a four-digit year, so 2023 gives 23. The
            // range string counts months from 0, so July to December is 6-11, unlike the ranges in
            // addQuarterPeriods, which count from 1.
            halfYearlyItems.add(new HalfYearlyItem("JUL-DEC "+String.valueOf(lastYear).substring(2,4),"6-11",String.valueOf(lastYear)));
            halfYearlyItems.add(new HalfYearlyItem("JAN-JUN "+String.valueOf(year).substring(2,4),"0-5",String.valueOf(year)));
            halfYearlyItems.add(new HalfYearlyItem("JUL-DEC "+String.valueOf(year).substring(2,4),"6-11",String.valueOf(year)));
        }
        else if (month > 5 && month<=12)
        {


            // For July to December: in September 2024 this gives JAN-JUN 24, JUL-DEC 24 and
            // JAN-JUN 25, so the current half-year is again the second entry.
            halfYearlyItems.add(new HalfYearlyItem("JAN-JUN "+String.valueOf(year).substring(2,4),"0-5",String.valueOf(year)));
            halfYearlyItems.add(new HalfYearlyItem("JUL-DEC "+String.valueOf(year).substring(2,4),"6-11",String.valueOf(year)));

            int nextYear = year + 1;
            halfYearlyItems.add(new HalfYearlyItem("JAN-JUN "+String.valueOf(nextYear).substring(2,4),"0-5",String.valueOf(nextYear)));
        }
    }


    /**
     * Lists the two quarters before the current one, then the current one and the next.
     * QuarterlyItem takes the month range first, counted from 1, then the label, then the year,
     * which is a different order from HalfYearlyItem.
     */
    public void addQuarterPeriods(List<QuarterlyItem>quarterlyItems)
    {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        quarterlyItems.clear();

        if (month>=0 && month<3)
        {
            int lastYear = year - 1;

            // For January to March: in February 2024 this gives JUL-SEP 23, OCT-DEC 23, JAN-MAR 24
            // and APR-JUN 24.
            quarterlyItems.add(new QuarterlyItem("7-9","JUL-SEP "+String.valueOf(lastYear).substring(2,4),String.valueOf(lastYear)));
            quarterlyItems.add(new QuarterlyItem("10-12","OCT-DEC "+String.valueOf(lastYear).substring(2,4),String.valueOf(lastYear)));
            quarterlyItems.add(new QuarterlyItem("1-3","JAN-MAR "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("4-6","APR-JUN "+String.valueOf(year).substring(2,4),String.valueOf(year)));
        }
        else if (month>2 && month<6)
        {
            int lastYear = year - 1;


            // For April to June, the first entry still belongs to last year, for example OCT-DEC
            // 23 when run in May 2024.
            quarterlyItems.add(new QuarterlyItem("10-12","OCT-DEC "+String.valueOf(lastYear).substring(2,4),String.valueOf(lastYear)));
            quarterlyItems.add(new QuarterlyItem("1-3","JAN-MAR "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("4-6","APR-JUN "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("7-9","JUL-SEP "+String.valueOf(year).substring(2,4),String.valueOf(year)));
        }
        else if (month>5 && month<9)
        {

            quarterlyItems.add(new QuarterlyItem("1-3","JAN-MAR "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("4-6","APR-JUN "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("7-9","JUL-SEP "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("10-12","OCT-DEC "+String.valueOf(year).substring(2,4),String.valueOf(year)));
        }
        else if (month>8 && month<=11)
        {


            quarterlyItems.add(new QuarterlyItem("4-6","APR-JUN "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("7-9","JUL-SEP "+String.valueOf(year).substring(2,4),String.valueOf(year)));
            quarterlyItems.add(new QuarterlyItem("10-12","OCT-DEC "+String.valueOf(year).substring(2,4),String.valueOf(year)));

            // For October to December, the next quarter falls in the following year, so in
            // November 2024 the last entry is JAN-MAR 25 with year 2025.
            int nextYear = year + 1;
            quarterlyItems.add(new QuarterlyItem("1-3","JAN-MAR "+String.valueOf(nextYear).substring(2,4),String.valueOf(nextYear)));
        }
    }


    /**
     * Lists twelve months, oldest first. Each NamedCount gets the short month name for the month
     * counted from 0, the year as its count, and the month number counted from 1, as text, as its
     * label.
     */
    public void addMonthPeriods(List<NamedCount> namedCounts) {

        Calendar cx = Calendar.getInstance();

        namedCounts.clear();

        Calendar curr = Calendar.getInstance();

        // Each pass starts from a fresh Calendar and goes back i months, and Calendar.add carries
        // into the year. In March 2024 the ten entries run from May 2023 (label 5, count 2023) to
        // February 2024.
        for (int i = 10; i >= 1; i--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -(i * 1));

            NamedCount pr = new NamedCount();
            pr.setName(AppUtils.getShortMonthName(c.get(Calendar.MONTH),"DEFAULT"));
            pr.setCount(c.get(Calendar.YEAR));
            pr.setLabel(String.valueOf(c.get(Calendar.MONTH)+1));

            namedCounts.add(pr);
        }

        Calendar current = Calendar.getInstance();

        NamedCount p1 = new NamedCount();
        p1.setName(AppUtils.getShortMonthName(current.get(Calendar.MONTH),"DEFAULT"));
        p1.setCount(current.get(Calendar.YEAR));
        p1.setLabel(String.valueOf(current.get(Calendar.MONTH)+1));

        namedCounts.add(p1);

        // Adding one month also rolls the year, so in December 2024 the last entry has label 1 and
        // count 2025.
        current.add(Calendar.MONTH,1);

        NamedCount p2 = new NamedCount();
        p2.setName(AppUtils.getShortMonthName(current.get(Calendar.MONTH),"DEFAULT"));
        p2.setCount(current.get(Calendar.YEAR));
        p2.setLabel(String.valueOf(current.get(Calendar.MONTH)+1));

        namedCounts.add(p2);
    }

}
