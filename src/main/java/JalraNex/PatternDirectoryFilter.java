/*
 * Accepts only names that are subdirectories of dir and match the pattern, which is * when no
 * pattern is given.
 */
package JalraNex;

import java.io.File;
import java.io.FilenameFilter;

class PatternDirectoryFilter implements FilenameFilter
	{
	private String pattern = "*";

	public PatternDirectoryFilter() { }

	public PatternDirectoryFilter(String pattern)
		{
		this.pattern = pattern;
		}

	@Override
	public boolean accept(File dir, String name)
		{
		return new File(dir.getAbsolutePath(), name).isDirectory() && PatternUtil.matches(name, pattern);
		}
	}
