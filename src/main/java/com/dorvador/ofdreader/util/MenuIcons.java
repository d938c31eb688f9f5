/*
 * Maps numeric tool codes to drawable id pairs and looks up pen-width icons by position. Each pair
 * holds the normal icon at index 0 and the selected icon at index 1. The map and the width list
 * are rebuilt on every call.
 */
package com.dorvador.ofdreader.util;

import com.dorvador.ofdreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuIcons
{

	/**
	 * Returns a new HashMap of 19 entries on each call, so callers may change it without affecting
	 * others, and its keys are not contiguous.
	 */
	public static Map<Integer, int[]> createMenuIconMap()
	{
		Map<Integer, int[]> menuIconMap = new HashMap<>();
		menuIconMap.put(1, new int[]{R.drawable.menu_high_light, R.drawable.menu_high_light_select});
		menuIconMap.put(2, new int[]{R.drawable.menu_under_line, R.drawable.menu_under_line_select});
		menuIconMap.put(3, new int[]{R.drawable.menu_delete_line, R.drawable.menu_delete_line_select});
		menuIconMap.put(4, new int[]{R.drawable.menu_wave_line, R.drawable.menu_wave_line_select});
		menuIconMap.put(7, new int[]{R.drawable.menu_pen, R.drawable.menu_pen_select});
		// Code 34 reuses the same pen icons as code 7.
		menuIconMap.put(34, new int[]{R.drawable.menu_pen, R.drawable.menu_pen_select});
		menuIconMap.put(37, new int[]{R.drawable.menu_water_pen, R.drawable.menu_water_pen_select});
		menuIconMap.put(12, new int[]{R.drawable.menu_eraser, R.drawable.menu_eraser_select});
		menuIconMap.put(45, new int[]{R.drawable.menu_brush_pen, R.drawable.menu_brush_pen_select});
		menuIconMap.put(35, new int[]{R.drawable.menu_pencil, R.drawable.menu_pencil_select});
		menuIconMap.put(53, new int[]{R.drawable.menu_writing_brush, R.drawable.menu_writing_brush_select});
		menuIconMap.put(8, new int[]{R.drawable.menu_rectangle, R.drawable.menu_rectangle_select});
		menuIconMap.put(9, new int[]{R.drawable.menu_ellipse, R.drawable.menu_ellipse_select});
		menuIconMap.put(10, new int[]{R.drawable.menu_line, R.drawable.menu_line_select});
		menuIconMap.put(11, new int[]{R.drawable.menu_arrow, R.drawable.menu_arrow_select});
		// Codes 26 to 29 have no distinct selected look, because both slots hold the same
		// drawable.
		menuIconMap.put(27, new int[]{R.drawable.menu_text, R.drawable.menu_text});
		menuIconMap.put(26, new int[]{R.drawable.menu_pic, R.drawable.menu_pic});
		menuIconMap.put(29, new int[]{R.drawable.menu_sign_name, R.drawable.menu_sign_name});
		menuIconMap.put(28, new int[]{R.drawable.menu_stamp, R.drawable.menu_stamp});
		return menuIconMap;
	}

	/**
	 * Rebuilds the whole map for each lookup, and a code with no entry, such as 5, returns null,
	 * so indexing the result throws NullPointerException.
	 */
	public static int[] getMenuIcons(int index)
	{
		return createMenuIconMap().get(index);
	}

	/**
	 * Valid indexes are 0 to 3: for example, 2 gives soft_pen_width3, and any other index makes
	 * List.get throw IndexOutOfBoundsException.
	 */
	public static int getPenWidthIcon(int index)
	{
		List<Integer> penWidthIcon = new ArrayList<>();
		penWidthIcon.add(R.drawable.soft_pen_width1);
		penWidthIcon.add(R.drawable.soft_pen_width2);
		penWidthIcon.add(R.drawable.soft_pen_width3);
		penWidthIcon.add(R.drawable.soft_pen_width4);
		return penWidthIcon.get(index);
	}
}
