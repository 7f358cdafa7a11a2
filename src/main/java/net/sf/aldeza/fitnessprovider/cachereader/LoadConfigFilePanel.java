/*
 * Swing panel with a growing text field and a Browse button in a one-row form layout. Picking a
 * file in the chooser writes its path into the field. It also passes a FileSelectedEvent to the
 * actionPerformed method of the object returned by CacheRead.getInstance().
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LoadConfigFilePanel extends JPanel {
	
	private static final long serialVersionUID = -5455521236243212918L;
	
	private JTextField textFileName;
	private JButton btnBrowse;
	private JFileChooser fcConfig;
	
	public LoadConfigFilePanel() {
		setBorder(new TitledBorder(null, "Cache file name", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// The first column grows with a 50dlu minimum, then a label gap, then a default-width
		// column for the button.
		setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("min(50dlu;default):grow"),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				RowSpec.decode("fill:default"),}));
		
		textFileName = new JTextField();
		add(textFileName, "1, 1, fill, default");
		textFileName.setColumns(30);
		
		btnBrowse = new JButton("Browse");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// fcConfig is assigned later in the constructor, but the listener runs only on a
				// click, after construction has finished. A null parent means the dialog has no
				// owner window.
				int returnVal = fcConfig.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fcConfig.getSelectedFile();
					textFileName.setText(file.getPath());
					// The event's source is the anonymous listener, not the panel.
					CacheRead.getInstance().actionPerformed(new FileSelectedEvent(this, file.getPath()));
				}
			}
		});
		add(btnBrowse, "3, 1");
		
		fcConfig = new JFileChooser();
		// Resolved against the working directory.
		fcConfig.setCurrentDirectory(new File("./cache/"));
	}
	
	public JTextField getTextFileName() {
		return textFileName;
	}
	public JButton getBtnBrowse() {
		return btnBrowse;
	}
}
