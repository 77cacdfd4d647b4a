package com.bratania.cube.config;

import com.bratania.project.ProjectManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * State values of the open project, read from State.cfg in its config directory when the project
 * opens. Nothing in the program writes or reads single values of it yet.
 */
public class CubeStateConfig {
	private static CubeStateConfig instance;
	private final Properties values = new Properties();

	public static CubeStateConfig getInstance() {
		if (instance == null)
			instance = new CubeStateConfig();
		return instance;
	}

	/** Clears the values, then reads the file; false when there is none. */
	public boolean load() {
		values.clear();
		try {
			try (FileInputStream in = new FileInputStream(ProjectManager.getInstance().getConfigDir() + "/State.cfg")) {
				values.load(in);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
