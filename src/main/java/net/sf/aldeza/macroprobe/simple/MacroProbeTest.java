/*
 * Small runnable example of probing three objects with nine min, max and average variables built
 * over the fields number1 and number2 and the private method getNumber, then printing each result.
 */
package net.sf.aldeza.macroprobe.simple;

import java.util.ArrayList;

import net.sf.aldeza.macroprobe.simple.types.MacroAvg;
import net.sf.aldeza.macroprobe.simple.types.MacroMax;
import net.sf.aldeza.macroprobe.simple.types.MacroMin;

public class MacroProbeTest {
	/**
	 * Read by reflection through the name strings below, so renaming these fields breaks the
	 * lookups at probe time.
	 */
	private int number1;
	private int number2;
	
	public MacroProbeTest(int number1, int number2) {
		this.number1 = number1;
		this.number2 = number2;
	}
	
	public static void main(String[] args) throws Exception {
		ArrayList<MacroProbeTest> list = new ArrayList<MacroProbeTest>();
		ArrayList<MacroVar> macroList = new ArrayList<MacroVar>();
		MacroProbeTest p1 = new MacroProbeTest(1, 10);
		MacroProbeTest p2 = new MacroProbeTest(2, 20);
		MacroProbeTest p3 = new MacroProbeTest(3, 30);
		list.add(p1);
		list.add(p2);
		list.add(p3);
		
		MacroVar minNum1 = new MacroMin("number1", "MinNumber1", "Minimum value of number 1");
		MacroVar maxNum1 = new MacroMax("number1", "MaxNumber1", "Maximum value of number 1");
		MacroVar avgNum1 = new MacroAvg("number1", "AvgNumber1", "Average value of number 1");
		MacroVar minNum2 = new MacroMin("number2", "MinNumber2", "Minimum value of number 2");
		MacroVar maxNum2 = new MacroMax("number2", "MaxNumber2", "Maximum value of number 2");
		MacroVar avgNum2 = new MacroAvg("number2", "AvgNumber2", "Average value of number 2");
		// No field named getNumber exists, so the lookup falls back to invoking that private
		// method, which yields 11, 22 and 33 here.
		MacroVar minNum3 = new MacroMin("getNumber", "MinNumber3", "Minimum value of number 3");
		MacroVar maxNum3 = new MacroMax("getNumber", "MaxNumber3", "Maximum value of number 3");
		MacroVar avgNum3 = new MacroAvg("getNumber", "AvgNumber3", "Average value of number 3");
		
		macroList.add(minNum1);
		macroList.add(maxNum1);
		macroList.add(avgNum1);
		macroList.add(minNum2);
		macroList.add(maxNum2);
		macroList.add(avgNum2);
		macroList.add(minNum3);
		macroList.add(maxNum3);
		macroList.add(avgNum3);
		
		MacroProbe.Probe(list, macroList);
		
		// Expected output: Min1 1, Max1 3, Min2 10, Max2 30, Min3 11, Max3 33.
		System.out.println("Min1: "+minNum1.getInt());
		System.out.println("Max1: "+maxNum1.getInt());
		// The average's value is still NaN after probing, so this call makes it compute sum / n,
		// here 6 / 3 = 2.0, and likewise 20.0 and 22.0 below.
		System.out.println("Avg1: "+avgNum1.getDouble());
		System.out.println("Min2: "+minNum2.getInt());
		System.out.println("Max2: "+maxNum2.getInt());
		System.out.println("Avg2: "+avgNum2.getDouble());
		System.out.println("Min3: "+minNum3.getInt());
		System.out.println("Max3: "+maxNum3.getInt());
		System.out.println("Avg3: "+avgNum3.getDouble());
	}
	
	/**
	 * Reached only through reflection.
	 */
	@SuppressWarnings("unused")
	private int getNumber() {
		return number1+number2;
	}
}
