/*
 * Struts action for stored file records. It offers list, create, update and delete, each replying
 * with XML as in the other actions here. Two download actions resolve a path under /temp/download
 * from the bound file's reference type, reference id and file id. On first request the stored file
 * is moved there, and from then on that copy is streamed back.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.ImageUtil;
import com.priroza.common.entity.File;
import com.priroza.common.entity.FileCriterion;
import com.priroza.common.service.FileService;
import com.opensymphony.xwork2.Preparable;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class FileAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	private FileService fileService;
	
	private File file;

	private Long user_id;

	private Long organization_id;
	
	private Long[] file_ids;
	
	private FileCriterion fileCriterion;

	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// Paging comes from BaseAction's pageIndex and pageSize.
		ArrayPageList<File> pageList = fileService.query(fileCriterion, pageIndex,pageSize,null);
		renderXML(pageList.asXML());
		return null;
	}

	/**
	 * A cached copy at the download name plus ".mjpg" is sent as is. Otherwise the stored file is
	 * copied to that name, the stored file is deleted, and the copy is scaled to fit 120 by 120
	 * before it is sent.
	 */
	public String downLoadMiniJpg() throws Exception {
		// Both the directory and the file name are checked before any file is created or read.
		String fileName = getDownLoadFileName();
		checkDownLoadPath(getDownLoadDirName());
		checkDownLoadPath(fileName);
		java.io.File f = new java.io.File(fileName+".mjpg");
		if(!f.exists()){
			FileUtils.forceMkdir(new java.io.File(getDownLoadDirName()));
			java.io.File dbFile = fileService.get(file.getFile_id());//文件从文件表获得				
			f.createNewFile();
			FileUtils.copyFile(dbFile, f);
			FileUtils.forceDelete(dbFile);
			//图片裁剪
			ImageUtil.getFixedBoundIcon(f, 120, 120);
		}
		outputFile(fileName, f);
		return null;
	}
	/**
	 * Streams f to the response in 1024-byte chunks, then flushes and closes the output stream.
	 * The content type is looked up from fileName and falls back to application/octet-stream. The
	 * attachment name is the file id only, not the path. The input stream is closed in finally
	 * even when a write fails.
	 */
	private void outputFile(String fileName, java.io.File f)
			throws IOException, FileNotFoundException {
		HttpServletResponse resp = getResponse();
		ServletOutputStream op = resp.getOutputStream();
		ServletContext context = getServletContext();
        String mimetype = context.getMimeType(fileName);
        resp.setContentType((mimetype != null) ? mimetype : "application/octet-stream");
        // The length header is f's size as an int.
        resp.setContentLength((int)f.length());
        resp.setHeader("Content-Disposition", "attachment; filename=\"" + file.getFile_id() + "\"");
		byte[] bbuf = new byte[1024];
		DataInputStream in = new DataInputStream(new FileInputStream(f));

		int length;
		try {
			while ((in != null) && ((length = in.read(bbuf)) != -1)) {
			    op.write(bbuf, 0, length);
			}
		} finally {
			in.close();
		}
        op.flush();
        op.close();
	}
	
	public String downLoadFile() throws Exception {
		String fileName = getDownLoadFileName();
		checkDownLoadPath(getDownLoadDirName());
		checkDownLoadPath(fileName);
		java.io.File f = new java.io.File(fileName);
		// On the first request the stored file is copied here and then deleted. Later requests
		// stream this copy without asking the service.
		if(!f.exists()){
			FileUtils.forceMkdir(new java.io.File(getDownLoadDirName()));
			java.io.File dbFile = fileService.get(file.getFile_id());//文件从文件表获得		
			f = new java.io.File(fileName);
			f.createNewFile();
			FileUtils.copyFile(dbFile, f);
			FileUtils.forceDelete(dbFile);
		}
		outputFile(fileName, f);	
		return null;
	}
	
	public String create() throws Exception {
		Object newFile = fileService.create(file);
		renderXML(getSuccessCreateMessage(newFile).asXML());
		return null;
	}

	public String update() throws Exception {
		fileService.update(file);
		renderXML(getSuccessUpdateMessage(file).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no file_ids bound, the single bound file is deleted. Otherwise all listed ids are
		// deleted.
		if (file_ids == null) {
			fileService.delete(file);
		} else {
			fileService.deleteAll(file_ids);
		}
		renderXML(getSuccessDeleteMessage().asXML());
		return null;
	}
	
	public void prepare() throws Exception {
		
	}
	/**
	 * Reference type "doc", reference id 7 and file id 42 give "/temp/download/doc/7/42".
	 */
	public String getDownLoadFileName(){
		return "/temp/download/" + file.getReference_type() + "/" + file.getReference_id() + "/" + file.getFile_id();
	}
	
	public String getDownLoadDirName(){
		return "/temp/download/" + file.getReference_type() + "/" + file.getReference_id();
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison. The target must lie strictly
	 * inside the base, so "/temp/download" itself and a sibling like "/temp/downloadX" both throw
	 * FileNotFoundException. For example, a reference type of ".." resolves to "/temp/7/42" and is
	 * rejected.
	 */
	private void checkDownLoadPath(String path) throws IOException {
		String base = new java.io.File("/temp/download").getCanonicalPath();
		String target = new java.io.File(path).getCanonicalPath();
		if (!target.startsWith(base + java.io.File.separator)) {
			throw new FileNotFoundException(path);
		}
	}
	
	public void setFileService(FileService fileService) {
		this.fileService = fileService;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public FileCriterion getFileCriterion() {
		return fileCriterion;
	}

	public void setFileCriterion(FileCriterion fileCriterion) {
		this.fileCriterion = fileCriterion;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public Long getOrganization_id() {
		return organization_id;
	}

	public void setOrganization_id(Long organization_id) {
		this.organization_id = organization_id;
	}

	public void setFile_ids(Long[] file_ids) {
		this.file_ids = file_ids;
	}	
}
