package net.sf.aldeza;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sf.aldeza.analyzer.IMacroVarCallBack;
import net.sf.aldeza.macroprobe.MacroValue;
import net.sf.aldeza.simulator.Simulator;
import net.sf.aldeza.simulator.events.ESimulationDone;

/**
 * The caller's simulator in the tests: each replica of an individual sends
 * the sum of squares of its position plus the replica number to the analyzer
 */
public class TestSimulator extends Simulator {

	public IMacroVarCallBack analyzer;

	public int replicas = 1;

	public int runs = 0;

	public List<Individual> individuals;

	/** Thrown by initSimulator when set */
	public AldezaException failure;

	public TestSimulator(IMacroVarCallBack analyzer) {
		this.analyzer = analyzer;
	}

	@Override
	public void initSimulator() throws AldezaException {
		if (failure != null) {
			throw failure;
		}
	}

	@Override
	public void initModel(Individual individual) {
		individuals = Collections.singletonList(individual);
	}

	@Override
	public void initModel(List<Individual> list) {
		individuals = new ArrayList<Individual>(list);
	}

	@Override
	public void run() {
		runs++;
		for (Individual indv : individuals) {
			double sum = 0;
			for (double x : indv.getPosition()) {
				sum += x * x;
			}
			for (int r = 0; r < replicas; r++) {
				// One value per replica, sum + r: for position (1, 2) with two replicas these are
				// 5 and 6.
				analyzer.putMacroInstance(new MacroValue(0, r, sum + r), indv);
			}
			// Sent once per individual, after all its replicas, so an analyzer can flush what it
			// has gathered for it.
			notifyObservers(new ESimulationDone(this, replicas, replicas, indv));
		}
	}

	public static ProblemDescriptor problem(int dimensions) {
		ProblemDescriptor pd = new ProblemDescriptor();
		for (int i = 0; i < dimensions; i++) {
			pd.add(new DimensionDescriptor(i, DimensionType.Double, 0.0, 1.0, 0.5));
		}
		return pd;
	}

	/** Whether the call, made on another thread while this one holds the lock, waits for that lock */
	public static boolean waitsFor(Object lock, Runnable call) throws InterruptedException {
		// The thread only starts once the lock is held, so a call that needs the lock must block
		// until this method releases it.
		Thread other = new Thread(call);
		boolean blocked;
		synchronized (lock) {
			other.start();
			// Poll until the other thread blocks or ends; a call that never takes the lock ends
			// first, and the result is false.
			while (other.isAlive() && other.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			blocked = other.getState() == Thread.State.BLOCKED;
		}
		// Joined after the lock is released so the call has finished before the caller checks its
		// effects.
		other.join();
		return blocked;
	}

	/** Runs a program and returns what it printed on standard output */
	public static String printed(Callable<?> program) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush, so everything printed reaches the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			program.call();
		} finally {
			// Restored even if the program throws, so later tests print to the real output again.
			System.setOut(old);
		}
		return out.toString();
	}
}
