/*
 * Turns chart entries into slices with whole-number percentages: one color per entry is generated
 * from a base color, each value is divided by the total and floored, and leftover points go one
 * each to the first slices so the total reaches 100.
 */
package com.jallanex.hk.ui.chart.util;

import com.jallanex.hk.chart.ChartSlice;
import com.jallanex.hk.chart.ChartViewModel;
import com.jallanex.hk.chart.HsvColor;

import java.util.ArrayList;

public class PercentageCalculator {

    public static ArrayList<ChartSlice> calculatePercentages(ArrayList<ChartViewModel> chartViewModels, int color) throws GenColorException {
        ArrayList<HsvColor> colors = ColorGenerator.generateColors(chartViewModels.size(), color);
        return buildSlices(chartViewModels, colors);
    }

    public static ArrayList<ChartSlice> buildSlices(ArrayList<ChartViewModel> chartViewModels, ArrayList<HsvColor> colors) throws GenColorException {
        ArrayList<ChartSlice> resultList = new ArrayList<>();
        double percentage = 0;
        float valueSum = 0;
        double percentageSum = 0;
        for (int i = 0; i < chartViewModels.size(); i++) {
            ChartViewModel viewModel = chartViewModels.get(i);
            // A zero total makes each division give NaN or infinity rather than throwing.
            valueSum += viewModel.getValue();
        }
        for (int i = 0; i < chartViewModels.size(); i++) {
            ChartViewModel viewModel = chartViewModels.get(i);
            percentage = viewModel.getValue() / valueSum * 100;
            percentageSum += Math.floor(percentage);
            // A color of -1 picks the generated color; any other value is used directly as the
            // color.
            int color = viewModel.getColor() == -1 ? colors.get(i).getColor() : viewModel.getColor();

            ChartSlice slice = new ChartSlice(Math.floor(percentage), color, viewModel.getTitle(), i, viewModel.getBitmap());
            resultList.add(slice);
        }
        // Hand out the rounding remainder one point per slice
        if (percentageSum < 100) {
            // E.g. values 1, 1, 1 floor to 33 each, the sum is 99, so the first slice becomes 34.
            double deltaPercentage = 100 - percentageSum;
            int size = resultList.size();
            for (int i = 0; i < size; i++) {
                // Each floor drops under one point, so the remainder is below the slice count and
                // no slice gets more than one extra point.
                if (deltaPercentage < 1) {
                    break;
                }
                deltaPercentage -= 1;
                resultList.get(i).setValue(resultList.get(i).getValue() + 1);
            }
        }
        return resultList;
    }
}
